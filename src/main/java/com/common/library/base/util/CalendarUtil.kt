package com.common.library.base.util

import com.dormevo.memo.strsky.util.TimeUtils
import java.util.Date

object CalendarUtil {
    private val zodiacs = arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊")
    private val signs = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
    private val signStartDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    /** Star sign of a month and day, e.g. 3, 21 gives "白羊座". */
    fun constellation(month: Int, day: Int) = if (day < signStartDays[month - 1]) signs[month - 1] else signs[month]

    /** Chinese zodiac animal of a year, e.g. 2024 gives "龙". */
    fun zodiac(year: Int) = zodiacs[year % 12]

    /** Days until the next anniversary of a "y-M-d" date. */
    fun dayCount(date: String) = TimeUtils.daysUntil(date)

    fun isBetween(date: Date, begin: Date, end: Date) = !date.before(begin) && !date.after(end)
}
