package com.kc.scan.quick.vm

/**
 * Declared suspend, so callers must invoke it from a coroutine.
 */
suspend fun queryFileInner(vm: CameraViewModelKJ,id:Int) {
    vm.fileBean.貜鬚鷙(vm.cameraRepository.queryFile(id))

}
