/*
 * Sends a feedback bean to the server and maps the reply into either a success holding the reply's
 * data or an error carrying its message.
 */
package com.dormevo.memo.strsky.repository.datasource

import com.dormevo.memo.strsky.apisky.SkyRetrofitClient
import com.dormevo.memo.strsky.bean.SkyFeedbackBean
import com.dormevo.memo.strsky.bean.SkyResultData
import com.dormevo.memo.strsky.util.safeApiCall
import java.io.IOException

class SkyFeedbackRemoteDataSource {

    suspend fun requestFeedback(bean: SkyFeedbackBean): SkyResultData<String> {
        val feedResult = SkyRetrofitClient(1).service.getFeedResult(bean)
        // Only code 200 counts as success; any other code becomes an IOException whose text ends
        // with the server's message.
        return if (feedResult.code == 200) {
            SkyResultData.Success(feedResult.data)
        } else {
            SkyResultData.Error(IOException("Failed to get feedback" + feedResult.message))
        }
    }

    suspend fun feedback(bean: SkyFeedbackBean): SkyResultData<String> = safeApiCall {
        requestFeedback(bean)
    }

}
