/*
 * Kotlin entry to ActivityUtil's foreground check, true while any activity is started.
 */
package com.dormevo.memo.strsky.utils

import android.content.Context

fun isInForeground(context: Context) = ActivityUtil.isAppForeground(context)
