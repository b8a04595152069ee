/*
 * Sends a feedback bean to the repository on the IO dispatcher and publishes the returned string
 * through feedbackResult, but only for a successful result.
 */
package com.dormevo.memo.strsky.vm

import androidx.lifecycle.MutableLiveData
import com.dormevo.memo.strsky.bean.SkyFeedbackBean
import com.dormevo.memo.strsky.bean.SkyResultData
import com.dormevo.memo.strsky.vm.base.SkyBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dormevo.memo.strsky.repository.SkyFeedbackRepository

class SkyFeedbackViewModel(private val repository: SkyFeedbackRepository) : SkyBaseViewModel() {
    val feedbackResult = MutableLiveData<String>()

    fun getFeedback(bean:SkyFeedbackBean) = launch {
        val data = withContext(Dispatchers.IO) {
            repository.feedback(bean)
        }
        // Any non-Success result leaves feedbackResult untouched, so observers get no signal when
        // the feedback call fails.
        if (data is SkyResultData.Success) {
            feedbackResult.value = data.data
        }
    }

}
