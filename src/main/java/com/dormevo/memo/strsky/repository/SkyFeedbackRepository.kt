/*
 * Forwards a feedback bean to the remote data source and returns the success or error result it
 * produces to the caller without changing it.
 */
package com.dormevo.memo.strsky.repository

import com.dormevo.memo.strsky.bean.SkyFeedbackBean
import com.dormevo.memo.strsky.bean.SkyResultData
import com.dormevo.memo.strsky.repository.datasource.SkyFeedbackRemoteDataSource

class SkyFeedbackRepository(private val feedbackRemoteDataSource: SkyFeedbackRemoteDataSource) {

    suspend fun feedback(bean: SkyFeedbackBean): SkyResultData<String> {
        val result = feedbackRemoteDataSource.feedback(bean)
        if (result is SkyResultData.Success) {
        }
        return result
    }

}
