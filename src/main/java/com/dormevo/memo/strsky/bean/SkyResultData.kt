/*
 * Result of an operation: either Success carrying data or Error carrying an exception.
 */
package com.dormevo.memo.strsky.bean

sealed class SkyResultData<out T> {
    data class Success<out T>(val data: T) : SkyResultData<T>()
    data class Error(val exception: Exception) : SkyResultData<Nothing>()
}
