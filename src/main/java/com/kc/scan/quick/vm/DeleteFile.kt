/*
 * Builds a suspend block that deletes a file record through deleteFileInner once a coroutine scope
 * launches it.
 */
package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

fun deleteFileBlock(vm: CameraViewModelKJ, fileDaoBean: FileDaoBean, keyEvent: String): suspend CoroutineScope.() -> Unit {
    // status gets a new instance before deleteFileInner runs.
    vm.status= MutableLiveData()
    // Nothing is deleted when this function returns, only when the block runs.
    return {
        deleteFileInner(vm, fileDaoBean, keyEvent)
    }
}
