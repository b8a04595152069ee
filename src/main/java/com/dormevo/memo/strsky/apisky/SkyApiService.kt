/*
 * Retrofit declaration of one suspend call that POSTs a feedback bean to "feedback" and returns
 * the parsed result.
 */
package com.dormevo.memo.strsky.apisky

import com.dormevo.memo.strsky.bean.SkyFeedResultBean
import com.dormevo.memo.strsky.bean.SkyFeedbackBean
import retrofit2.http.Body
import retrofit2.http.POST

interface SkyApiService {
    @POST("feedback")
    suspend fun getFeedResult(@Body bean: SkyFeedbackBean): SkyFeedResultBean
}
