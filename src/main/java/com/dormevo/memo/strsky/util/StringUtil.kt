/*
 * Treats null and zero-length text as empty; text of only spaces counts as not empty.
 */
package com.dormevo.memo.strsky.util

object StringUtil {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
