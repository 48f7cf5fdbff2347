package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CameraViewModelKJ.queryFile(id: Int) {
    // A new LiveData replaces fileBean each call, so observers must re-attach afterwards.
    fileBean=MutableLiveData()
    viewModelScope.launch {
        queryFileInner(id)
    }
}
