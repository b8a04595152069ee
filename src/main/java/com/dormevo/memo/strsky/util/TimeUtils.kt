package com.dormevo.memo.strsky.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * "y-M-d H:m" moved by the given seconds, e.g. ("2024-3-1 0:3", -300) is 2024-02-29 23:58.
     */
    fun parseOffset(dateTime: String, seconds: Int): Date =
        Date(SimpleDateFormat("yyyy-M-d H:m").parse(dateTime)!!.time + seconds * 1000L)

    /**
     * Weekday name "周一".."周日" of a date, month counted from 1.
     */
    fun getWeekDay(year: Int, month: Int, day: Int): String =
        weekDays[Calendar.getInstance().apply { set(year, month - 1, day) }[Calendar.DAY_OF_WEEK] - 1]

    /**
     * The next time month and day come round, today included.
     */
    private fun nextAnniversary(month: Int, day: Int): Calendar {
        val today = Calendar.getInstance().apply { set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0); set(Calendar.MILLISECOND, 0) }
        val next = (today.clone() as Calendar).apply { set(get(Calendar.YEAR), month - 1, day) }
        if (next.before(today)) next.add(Calendar.YEAR, 1)
        return next
    }

    /**
     * Days from today to the next anniversary of a "y-M-d" date, 0 when it is today.
     */
    fun daysUntil(date: String): Int {
        val parts = date.split("-").map { it.trim().toInt() }
        val next = nextAnniversary(parts[1], parts[2])
        return Math.round((next.timeInMillis - Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis) / 86400000.0).toInt()
    }

    /**
     * The weekday the next anniversary falls on.
     */
    fun formatMonthDay(month: Int, day: Int): String = weekDays[nextAnniversary(month, day)[Calendar.DAY_OF_WEEK] - 1]

    /**
     * The age reached this year by someone born in that year, e.g. "30岁".
     */
    fun formatYear(year: Int): String = "${Calendar.getInstance()[Calendar.YEAR] - year}岁"
}
