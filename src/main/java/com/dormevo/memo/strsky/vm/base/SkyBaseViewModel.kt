/*
 * Gives view models a coroutine scope on the main thread that ends with the view model.
 */
package com.dormevo.memo.strsky.vm.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class SkyBaseViewModel : ViewModel() {
    /**
     * The SupervisorJob keeps one failing coroutine from cancelling its siblings, and
     * Dispatchers.Main runs each block on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launch(block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)

    override fun onCleared() {
        // Cancels every coroutine still running once the view model is cleared.
        scope.cancel()
    }
}
