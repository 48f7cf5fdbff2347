/*
 * Holds a MutableLiveData of an update bean for observers, alongside the main repository passed in
 * at construction.
 */
package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import com.kc.scan.quick.bean.KJSupUpdateBean
import com.kc.scan.quick.repository.MainRepositoryKJ
import com.kc.scan.quick.vm.base.KJBaseViewModel

class MainViewModelSupKJ(val mainRepository: MainRepositoryKJ):
    KJBaseViewModel() {
    val data = MutableLiveData<KJSupUpdateBean>()
}
