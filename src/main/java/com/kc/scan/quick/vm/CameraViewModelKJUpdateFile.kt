package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

internal fun updateFileBlock(vm: CameraViewModelKJ, fileDaoBean: FileDaoBean, keyEvent: String): suspend CoroutineScope.() -> Unit {
    // status is replaced before the launch. updateFileInner reads status only when it runs, so a
    // later updateFile call may have replaced it again.
    vm.status = MutableLiveData()
    return {
        vm.updateFileInner(fileDaoBean, keyEvent)
    }
}
