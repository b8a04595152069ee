/*
 * Counts the days in a 1-based month by setting a cleared calendar to that month's first day; for
 * example, February 2024 gives 29.
 */
package com.dormevo.memo.strsky.calcore.view

import java.util.Calendar

object CalendarUtils {
    /**
     * month 从 1 开始
     */
    fun getLastDayOfMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
