package com.dormevo.memo.strsky.calcore.bean

/**
 * 日历中的一天，solar 为 [年, 月, 日]，月从 1 开始
 */
class DateBean(var solar: IntArray? = null)
