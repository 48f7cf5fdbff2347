/*
 * Builds a suspend block that inserts a file record, then publishes either the inserted id or the
 * event string through freshly created LiveData.
 */
package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

fun insertFileBlock(vm: CameraViewModelKJ, keyEvent: String, fileDaoBean: FileDaoBean): suspend CoroutineScope.() -> Unit {
    // Observers of the previous instances receive nothing from this insert.
    vm.status = MutableLiveData()
    vm.id = MutableLiveData()
    return {
        when (keyEvent) {
            // these events get the inserted id back instead of a status
            "save_id_insert","complate_insert_flod" -> {
                vm.id.value = vm.cameraRepository.insertFile(fileDaoBean)
            }
            else -> {

                vm.cameraRepository.insertFile(fileDaoBean)
                // The status is set only after the insert returns.
                vm.status.value = keyEvent
            }


        }

    }
}
