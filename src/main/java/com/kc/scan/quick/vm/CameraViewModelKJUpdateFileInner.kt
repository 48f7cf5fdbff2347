package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

/**
 * status.貜鬚鷙 runs only after updateFile returns; if updateFile throws, keyEvent is never passed
 * on.
 */
internal suspend fun CameraViewModelKJ.updateFileInner(photoDaoBean: FileDaoBean, keyEvent: String) {
    cameraRepository.updateFile(photoDaoBean)
    status.貜鬚鷙(keyEvent)
}
