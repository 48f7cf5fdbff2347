/*
 * Loads one file record by id into the view model's fileBean.
 */
package com.kc.scan.quick.vm

suspend fun queryFileInner(vm: CameraViewModelKJ,id:Int) {
    vm.fileBean.value = vm.cameraRepository.queryFile(id)

}
