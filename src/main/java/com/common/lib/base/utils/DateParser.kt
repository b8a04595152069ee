package com.common.lib.base.utils

import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Date

object DateParser {
    /** Parses an unpadded "y-M-d" date such as "1990-3-7". */
    fun parse(date: String): Date = SimpleDateFormat("yyyy-M-d").parse(date)!!
}

/** Density-independent pixels to pixels. */
fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
