/*
 * Loads an app list for a request through the repository on the IO dispatcher and posts the list
 * to apps on success.
 */
package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import com.kc.scan.quick.bean.KJSupAppListBean
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.repository.InstallAppRepositoryKJ
import com.kc.scan.quick.vm.base.KJBaseViewModel
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallAppViewModelSupKJ(val installAppRepository: InstallAppRepositoryKJ):
    KJBaseViewModel() {

    val apps = MutableLiveData<ArrayList<KJSupAppListBean>>()

    fun getApps(bean: KJSupAppListRequest) = launchUI {
        val result = withContext(Dispatchers.IO) {
            installAppRepository.getApps(bean)
        }
        // Non-Success results are dropped without touching apps; the assignment runs after
        // withContext returns, back off the IO dispatcher.
        if (result is KJResultDataSup.Success) {
            apps.value = result.data
        }
    }

}
