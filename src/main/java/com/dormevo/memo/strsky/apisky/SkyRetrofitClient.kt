package com.dormevo.memo.strsky.apisky

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.app.SkyMyApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the feedback server, whose address is the setting R.string.feedback_base_url.
 */
class SkyRetrofitClient(val type: Int) {
    val service: SkyApiService = Retrofit.Builder()
        .baseUrl(SkyMyApplication.CONTEXT.getString(R.string.feedback_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SkyApiService::class.java)
}
