package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

/**
 * status.value is set only after updateFile returns; if updateFile throws, keyEvent is never passed
 * on.
 */
internal suspend fun CameraViewModelKJ.updateFileInner(fileDaoBean: FileDaoBean, keyEvent: String) {
    cameraRepository.updateFile(fileDaoBean)
    status.value = keyEvent
}
