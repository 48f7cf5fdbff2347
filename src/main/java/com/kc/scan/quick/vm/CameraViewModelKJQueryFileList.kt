package com.kc.scan.quick.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CameraViewModelKJ.queryFileList() {
    viewModelScope.launch {
        // Setting value directly is allowed because viewModelScope runs on the main thread.
        fileList.value = cameraRepository.getFileList()
    }
}
