package com.kc.scan.quick.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CameraViewModelKJ.queryFileTile(title: String) {
    // The query is cancelled and nothing is posted if the ViewModel is cleared first.
    viewModelScope.launch {
        fileTileList.value = cameraRepository.queryFileTile(title)
    }
}
