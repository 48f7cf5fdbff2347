/*
 * Gives fileBean a fresh LiveData, then returns a block that runs queryFileInner with the id.
 */
package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

fun queryFileBlock(vm: CameraViewModelKJ, id: Int): suspend CoroutineScope.() -> Unit {
    // Runs at call time, before the returned block is ever launched.
    vm.fileBean=MutableLiveData()
    return {
        queryFileInner(vm, id)
    }
}
