/*
 * Base view model whose launchUI starts work tied to the view model's lifetime and returns the
 * Job, so a single request can also be cancelled on its own.
 */
package com.kc.scan.quick.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class KJBaseViewModel : ViewModel() {

    /**
     * Runs block in viewModelScope, which dispatches on the main thread, so the block may set
     * LiveData values directly; it is cancelled when the view model is cleared.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
