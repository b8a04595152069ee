package com.dormevo.memo.strsky.ui.birthday

import java.util.Calendar

object ZSCalendarUtil {
    /** Today as [year, month, day], month counted from 1. */
    fun getCurrentDate(): IntArray? = Calendar.getInstance().let {
        intArrayOf(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH])
    }
}
