/*
 * Deletes the bean through the repository, then sets status to keyEvent after the delete.
 */
package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

suspend fun deleteFileInner(viewModel: CameraViewModelKJ, fileDaoBean: FileDaoBean, keyEvent:String){
    viewModel.cameraRepository.deleteFile(fileDaoBean)
    viewModel.status.value = keyEvent
}
