package com.dormevo.memo.strsky.ui.birthday

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

object ZSLunarUtil {
    private val months = arrayOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
    private val digits = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /**
     * A solar date as its lunar [month name, day name], e.g. 2024-2-10 gives ["正月", "初一"]; a leap
     * month is marked "闰".
     */
    fun solarToLunar(year: Int, month: Int, day: Int): Array<String> {
        val lunar = ChineseCalendar(GregorianCalendar(year, month - 1, day).time)
        val leap = if (lunar[ChineseCalendar.IS_LEAP_MONTH] == 1) "闰" else ""
        val d = lunar[ChineseCalendar.DAY_OF_MONTH]
        val dayName = when {
            d <= 10 -> "初" + digits[d - 1]
            d < 20 -> "十" + digits[d - 11]
            d == 20 -> "二十"
            d < 30 -> "廿" + digits[d - 21]
            else -> "三十"
        }
        return arrayOf(leap + months[lunar[ChineseCalendar.MONTH]], dayName)
    }

    /** The lunar date as a label suffix, e.g. " 农历正月初一". */
    fun getLunarDate(year: Int, month: Int, day: Int) = solarToLunar(year, month, day).let { " 农历" + it[0] + it[1] }
}
