package com.kc.scan.quick.vm

import kotlinx.coroutines.CoroutineScope

fun queryFileListBlock(vm: CameraViewModelKJ, filename: String?): suspend CoroutineScope.() -> Unit = {
    // Setting value directly is allowed because launchUI runs the block on the main thread.
    vm.fileList.value = vm.cameraRepository.getFileList().filter { filename == null || it.title == filename }
}
