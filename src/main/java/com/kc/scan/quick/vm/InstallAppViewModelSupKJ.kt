package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import com.kc.scan.quick.bean.KJSupAppListBean
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.repository.InstallAppRepositoryKJ
import com.kc.scan.quick.vm.base.KJBaseViewModel
import java.util.ArrayList

class InstallAppViewModelSupKJ(val installAppRepository: InstallAppRepositoryKJ):
    KJBaseViewModel() {

    val apps = MutableLiveData<ArrayList<KJSupAppListBean>>()

    fun getApps(bean: KJSupAppListRequest) = launchUI {
    }

}
