package com.dormevo.memo.strsky.ui.birthday

/**
 * 同一天的日程分组
 */
class TempSchedule(var date: String, var tempScheduleBeanList: MutableList<Schedule>)
