package com.dormevo.memo.strsky.util

import java.text.SimpleDateFormat
import java.util.Date

object DateHelper {
    private fun parse(dateTime: String): Date? = try {
        SimpleDateFormat("yyyy-M-d H:m").parse(dateTime)
    } catch (e: Exception) {
        null
    }

    /** A "y-M-d H:m" begin that is still ahead. */
    fun isValidBegin(dateTime: String) = parse(dateTime)?.after(Date()) == true

    /** A "y-M-d H:m" end that is still ahead. */
    fun isValidEnd(dateTime: String) = parse(dateTime)?.after(Date()) == true

    /** True when the new begin is at or after the stored end, so the end no longer fits. */
    fun isValidDateTime(end: String, begin: String): Boolean {
        val e = parse(end) ?: return false
        val b = parse(begin) ?: return false
        return !b.before(e)
    }

    /** True when the end is later than the begin. */
    fun isValidTimeRange(begin: String, end: String): Boolean {
        val b = parse(begin) ?: return false
        val e = parse(end) ?: return false
        return e.after(b)
    }

    /** Whole days from one date to another. */
    fun daysBetween(from: Date, to: Date) = Math.round((to.time - from.time) / 86400000.0).toInt()
}
