package com.dormevo.memo.strsky.util

import com.dormevo.memo.strsky.bean.SkyResultData
import java.io.IOException

/** Runs a network call, turning any exception it throws into an Error result. */
suspend fun <T> safeApiCall(call: suspend () -> SkyResultData<T>): SkyResultData<T> = try {
    call()
} catch (e: Exception) {
    SkyResultData.Error(IOException("Network request failed", e))
}
