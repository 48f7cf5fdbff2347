package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

internal suspend fun CameraViewModelKJ.queryFileTileInner(title: String) {
    // The query is cancelled and nothing is posted if the ViewModel is cleared first.
    fileTileList.value = cameraRepository.queryFileTile(title)
}

/**
 * fileTileList gets a new instance before the block running queryFileTileInner is handed to
 * launchUI.
 */
internal fun queryFileTileBlock(vm: CameraViewModelKJ, title: String): suspend CoroutineScope.() -> Unit {
    vm.fileTileList = MutableLiveData()
    return {
        vm.queryFileTileInner(title)
    }
}
