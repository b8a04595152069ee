/*
 * Builds reminder alarms for birthdays, commemoration days and schedules, and turns weekday bit
 * masks into display text. The scheduling methods work out a delay in seconds and pass it to a
 * setup method, which adds it to the current time and registers an alarm clock with AlarmManager.
 * Each alarm fires a broadcast PendingIntent aimed at BirthdayAlarmReceiver; its show intent
 * reopens MainActivity on the alarm tab. A cancel call rebuilds the same PendingIntent from the
 * same id and action so the system can match it. Id keys are also stored in DataStore through the
 * get and set pairs.
 */
package com.dormevo.memo.strsky.ui.birthday

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.AlarmManagerCompat
import com.dormevo.memo.strsky.app.SkyMyApplication
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.receiver.BirthdayAlarmReceiver
import com.dormevo.memo.strsky.util.DateHelper
import common.support.core.core.storage.DataStore
import java.util.Calendar
import java.util.Date
import kotlin.math.pow

object Config {
    const val OPEN_TAB = "open_tab"
    const val TAB_ALARM = 0x01
    const val TAB_TIMER = 0x04

    /**
     * Durations in seconds; the month value is 30 days (30 × 86400) and the year value is 365
     * days.
     */
    const val MINUTE_SECONDS = 60
    const val HOUR_SECONDS = 3600
    const val DAY_SECONDS = 86400
    const val WEEK_SECONDS = 604800
    const val MONTH_SECONDS = 2592000
    const val YEAR_SECONDS = 31536000

    /**
     * These keys serve three roles: DataStore keys for the id getters and setters, intent extra
     * names, and intent actions in the PendingIntent builders below.
     */
    const val BIRTHDAY_ID = "birthday_id"
    const val SCHEDULE_ID = "schedule_id"
    const val ALARM_ID = "alarm_id"
    const val COMMEMORATION_DAY_ID = "commemoration_day_id"
    const val BIRTHDAY_STATE = "birthday_state"
    const val COMMEMORATION_DAY_STATE = "commemoration_day_state"

    const val ALARM_NOTIF_ID = 9998
    const val TIMER_NOTIF_ID = 9999
    const val OPEN_ALARMS_TAB_INTENT_ID = 9996
    const val TIMER_RUNNING_NOTIF_ID = 10000

    /**
     * The same spans counted in minutes, with the same 30-day month and 365-day year.
     */
    const val DAY_MINUTES = 1440
    const val HOUR_MINUTES = 60
    const val WEEK_MINUTES = 10080
    const val MONTH_MINUTES = 43200
    const val YEAR_MINUTES = 525600

    /**
     * All seven weekday bits set: 1+2+4+8+16+32+64 = 127.
     */
    const val EVERYDAY_BIT = 0b1111111
    /**
     * Negative values can never equal a mask built from the non-negative weekday bits, so they
     * serve as one-off markers for today and tomorrow.
     */
    const val TOMORROW_BIT = -2
    const val TODAY_BIT = -1

    /**
     * Bit i marks weekday i counting from Monday, so 2^i matches the index that
     * scheduleNextSchedule derives from Calendar.DAY_OF_WEEK.
     */
    const val MONDAY_BIT = 0b00000001
    const val TUESDAY_BIT = 0b00000010
    const val WEDNESDAY_BIT = 0b00000100
    const val THURSDAY_BIT = 0b00001000
    const val FRIDAY_BIT = 0b00010000
    const val SATURDAY_BIT = 0b00100000
    const val SUNDAY_BIT = 0b01000000

    /**
     * Index-aligned with weekDays, so getSelectedDaysString can pair each bit with its label.
     */
    val dayBits = arrayListOf(
        MONDAY_BIT, TUESDAY_BIT, WEDNESDAY_BIT, THURSDAY_BIT,
        FRIDAY_BIT, SATURDAY_BIT, SUNDAY_BIT
    )

    val weekDays = arrayListOf(
        "周一",
        "周二",
        "周三",
        "周四",
        "周五",
        "周六",
        "周日"
    )

    /**
     * Writes the value under BIRTHDAY_ID in DataStore, and getBirthdayId reads the same key; the
     * commemoration-day and schedule pairs follow the same pattern with their own keys.
     */
    fun setBirthdayId(newId: Int) {
        DataStore.putInt(BIRTHDAY_ID, newId)
    }

    fun getBirthdayId(): Int {
        return DataStore.getInt(BIRTHDAY_ID)
    }

    fun setCommemorationDayId(newId: Int) {
        DataStore.putInt(COMMEMORATION_DAY_ID, newId)
    }

    fun getCommemorationDayId(): Int {
        return DataStore.getInt(COMMEMORATION_DAY_ID)
    }


    fun setScheduleId(newId: Int) {
        DataStore.putInt(SCHEDULE_ID, newId)
    }

    fun getScheduleId(): Int {
        return DataStore.getInt(SCHEDULE_ID)
    }

    /**
     * Minutes since local midnight; for example, 14:25 gives 14*60+25 = 865.
     */
    fun getCurrentDayMinutes(): Int {
        val currentTime = Calendar.getInstance()
        return currentTime[Calendar.HOUR_OF_DAY] * 60 + currentTime[Calendar.MINUTE]
    }


    /**
     * 将选中的星期位转换为文字描述，
     * 连续的日期显示为{@code 周X到周Y}，
     * 其余按选中的星期逐个列出
     */
    fun getAlarmSelectedDaysString(selectedDays: Int): String {
        // The bits never overlap, so each sum equals the bitwise OR of those days. Monday to
        // Friday is 1+2+4+8+16 = 31, which hits the Monday-to-Friday label. A gap, as in
        // Monday+Wednesday = 5, or a wrap past Sunday, matches no branch and falls through to the
        // per-day listing. All seven days equal EVERYDAY_BIT and are caught first.
        return when (selectedDays) {
            EVERYDAY_BIT -> "每天"
            TOMORROW_BIT, TODAY_BIT -> "无重复"
            MONDAY_BIT + TUESDAY_BIT -> "周一到周二"
            MONDAY_BIT + TUESDAY_BIT + WEDNESDAY_BIT -> "周一到周三"
            MONDAY_BIT + TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT -> "周一到周四"
            MONDAY_BIT + TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT -> "周一到周五"
            MONDAY_BIT + TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT -> "周一到周六"
            TUESDAY_BIT + WEDNESDAY_BIT -> "周二到周三"
            TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT -> "周二到周四"
            TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT -> "周二到周五"
            TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT -> "周二到周六"
            TUESDAY_BIT + WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT + SUNDAY_BIT -> "周二到周日"
            WEDNESDAY_BIT + THURSDAY_BIT -> "周三到周四"
            WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT -> "周三到周五"
            WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT -> "周三到周六"
            WEDNESDAY_BIT + THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT + SUNDAY_BIT -> "周三到周日"
            THURSDAY_BIT + FRIDAY_BIT -> "周四到周五"
            THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT -> "周四到周六"
            THURSDAY_BIT + FRIDAY_BIT + SATURDAY_BIT + SUNDAY_BIT -> "周四到周日"
            FRIDAY_BIT + SATURDAY_BIT -> "周五到周六"
            FRIDAY_BIT + SATURDAY_BIT + SUNDAY_BIT -> "周五到周日"
            SATURDAY_BIT + SUNDAY_BIT -> "周六到周日"
            else -> getSelectedDaysString(selectedDays)
        }
    }

    /**
     * 比如是这样：{@code 周二 周三 周四 }，
     * 前面有隐藏拼接上的字符串{@code weekDays[ index ] + " "},
     * 后续通过 {@code trim} 方法，
     * 去除最后一个空格
     */
    private fun getSelectedDaysString(selectedDays: Int): String {
        var daysText = ""
        // Checks the seven bits in Monday-to-Sunday order and appends each set day's label
        // followed by a space.
        dayBits.forEachIndexed { index, bit ->
            if ((bit and selectedDays) != 0) {
                daysText += weekDays[index] + " "
            }
        }
        return daysText.trim().trimEnd(' ')
    }

    fun createNewBirthday(): Birthday {
        var year: Int
        var month: Int
        var day: Int
        // Takes entries 0, 1 and 2 of the current-date array as year, month and day. A null result
        // throws through the !! operator.
        ZSCalendarUtil.getCurrentDate()!!.let {
            year = it[0]
            month = it[1]
            day = it[2]
        }
        return Birthday(
            0,
            "",
            year,
            month,
            day,
            ArrayList<Int>(),
            false,
            false,
            false,
        )
    }


    fun createNewCommemorationDay(): CommemorationDay {
        var year: Int
        var month: Int
        var day: Int
        ZSCalendarUtil.getCurrentDate()!!.let {
            year = it[0]
            month = it[1]
            day = it[2]
        }
        return CommemorationDay(
            0,
            "",
            year,
            month,
            day,
            ArrayList<Int>(),
            false,
            false,
            false,
        )
    }


    fun createNewSchedule(): Schedule {
        var year: Int
        var month: Int
        var day: Int
        ZSCalendarUtil.getCurrentDate()!!.let {
            year = it[0]
            month = it[1]
            day = it[2]
        }
        return Schedule(
            "",
            0,
            0,
            0,
            "",
            year,
            month,
            day,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            ArrayList<RemindSettingBean>(),
            0,
            0,
            "",
            "",
        )
    }


    fun setupBirthdayClock(birthday: Birthday, state: Int, seconds: Int) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Multiplying by 1000L makes the product a Long, so a large seconds value does not
        // overflow Int. For example, 86400 s becomes 86,400,000 ms.
        val triggerMs = System.currentTimeMillis() + seconds * 1000L
        // The show intent opens the alarm tab. The operation intent is the broadcast that runs
        // when the alarm fires.
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerMs, getOpenAlarmTabIntent(), getBirthdayIntent(birthday, state))
    }


    fun setupCommemorationDayClock(commemorationDay: CommemorationDay, state: Int, seconds: Int) {
        Log.e("updateCommemorationDay----5", seconds.toString())
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerMs = System.currentTimeMillis() + seconds * 1000L
        Log.e("updateCommemorationDay----6", triggerMs.toString())
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerMs, getOpenAlarmTabIntent(), getCommemorationDayIntent(commemorationDay, state))
    }


    fun setupScheduleClock(schedule: Schedule, seconds: Int, repeat: Boolean = false) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerMs = System.currentTimeMillis() + seconds * 1000L
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerMs, getOpenAlarmTabIntent(), getScheduleIntent(schedule, repeat))
    }


    fun cancelBirthdayClock(birthday: Birthday, state: Int) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling only needs an equal PendingIntent. Matching compares the action, component
        // and request code, not the extras, so the state value passed here does not affect which
        // alarm is removed.
        alarmManager.cancel(getBirthdayIntent(birthday, state))
    }


    fun cancelCommemorationDayClock(commemorationDay: CommemorationDay, state: Int) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getCommemorationDayIntent(commemorationDay, state))
    }

    /**
     * 根据提醒设置和重复设置安排下一次日程闹钟
     */
    fun scheduleNextSchedule(schedule: Schedule) {
        // When iSign is set, the method returns before setting either a reminder alarm or a repeat
        // alarm.
        if (schedule.iSign) {
            return
        }
        val calendar = Calendar.getInstance()
        val currentDayMinutes = getCurrentDayMinutes()
        // The fields are joined without zero-padding; the reminder block runs only if
        // DateHelper.isValidBegin accepts this string.
        val str = "${schedule.beginYear}-${schedule.beginMonth}-${schedule.beginDay} ${schedule.beginHour}:${schedule.beginMinute}"

        if (DateHelper.isValidBegin(str)) {
            schedule.remindList?.let { remindList ->
                if (remindList.isNotEmpty()) {
                    // Walks the list from the last entry to the first and sets an alarm only for
                    // the first entry whose time is still ahead.
                    for (index in remindList.size - 1 downTo 0) {
                        // Entries with type 0 or 1 never produce a reminder alarm.
                        if (remindList[index].type > 1) {
                            // 提前提醒的分钟数
                            val advanceMinutes = if (remindList[index].type < 9) {
                                remindList[index].data
                            } else when (remindList[index].customType) {
                                1 -> remindList[index].data
                                2 -> remindList[index].data * 60
                                3 -> remindList[index].data * DAY_MINUTES
                                else -> 0
                            }
                            // The Date constructor takes a zero-based month like Calendar.MONTH,
                            // so the 1-based beginMonth goes in less 1.
                            val dayCount: Int = DateHelper.daysBetween(
                                Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)),
                                Date(
                                    schedule.beginYear, schedule.beginMonth - 1, schedule.beginDay,
                                )
                            )
                            // Minutes from today's midnight to the reminder. A start one day away
                            // at 9:30 with a 30-minute advance gives 1*1440 + 570 - 30 = 1980.
                            val nextScheduleTime =
                                dayCount * DAY_MINUTES + schedule.beginHour * 60 + schedule.beginMinute - advanceMinutes

                            Log.e("scheduleNextSchedule", "$dayCount  $nextScheduleTime")

                            // Turns that into minutes from now. At 22:00 (1320), 1980 - 1320 = 660
                            // minutes, so the delay is 39600 seconds less the current second, and
                            // the alarm lands on the minute boundary.
                            val currScheduleTime = nextScheduleTime - currentDayMinutes
                            if (currScheduleTime > 0) {
                                setupScheduleClock(schedule, currScheduleTime * 60 - calendar.get(Calendar.SECOND))
                                // Only one reminder alarm is set per call. Every reminder for a
                                // schedule shares a single PendingIntent, so setting another would
                                // replace this one.
                                break
                            }
                        }
                    }
                }
            }
        }


        // An all-zero end date means no end; otherwise an invalid end stops any repeat alarm.
        // Alarms set from here on are repeat alarms, kept apart from a reminder alarm set above.
        if ((schedule.endYear != 0 || schedule.endMonth != 0 || schedule.enDay != 0) && !DateHelper.isValidEnd("${schedule.endYear}-${schedule.endMonth}-${schedule.enDay} ${schedule.endHour}:${schedule.endMinute}")) {
            return
        }
        // Only repeatSetting 1 or 2 continues to the repeat alarm; zero, negative and other values
        // return here.
        if (schedule.repeatSetting <= 0) {
            return
        }
        if (schedule.repeatSetting != 1 && schedule.repeatSetting != 2) {
            return
        }
        if (schedule.days == TODAY_BIT) {
            // Only while today's time is still ahead.
            if (schedule.timeInMinutes > currentDayMinutes) setupScheduleClock(schedule, (schedule.timeInMinutes - currentDayMinutes) * 60 - calendar.get(
                    Calendar.SECOND), true)
            return
        } else if (schedule.days == TOMORROW_BIT) {
            // The tomorrow case adds a full day. With a 07:00 time (420) and now at 22:00 (1320),
            // the delay is (420 - 1320 + 1440) = 540 minutes, or 32400 seconds less the current
            // second.
            setupScheduleClock(schedule, (schedule.timeInMinutes - currentDayMinutes + DAY_MINUTES) * 60 - calendar.get(
                    Calendar.SECOND), true)
        } else {
            // Eight passes cover today through the same weekday next week. So when today's bit is
            // set but today's time has passed, pass 7 still finds next week's occurrence.
            for (i in 0..7) {
                // Maps Calendar.DAY_OF_WEEK, which runs Sunday = 1 to Saturday = 7, to a
                // Monday-based index. For example, Wednesday (4) gives (4+5)%7 = 2, and Sunday (1)
                // gives 6.
                val dayOfNote = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
                // 2^index is that day's bit; Wednesday gives 4, which is WEDNESDAY_BIT. Today (i =
                // 0) counts only if its time is still ahead, while any later day counts whatever
                // its time.
                if ((schedule.days and 2.0.pow(dayOfNote.toDouble()).toInt()) != 0 && (schedule.timeInMinutes > currentDayMinutes || i > 0)) {
                    setupScheduleClock(schedule, (schedule.timeInMinutes - currentDayMinutes + i * DAY_MINUTES) * 60 - calendar.get(
                            Calendar.SECOND), true)
                    return
                }
                // Moves the calendar one day ahead so the next pass reads the next weekday; the
                // current second read in the delay is unaffected.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }


    private fun getBirthdayIntent(birthday: Birthday, state: Int) : PendingIntent{
        val intent = Intent(SkyMyApplication.CONTEXT, BirthdayAlarmReceiver::class.java)
        intent.putExtra(Config.BIRTHDAY_ID, birthday.id)
        intent.putExtra(Config.BIRTHDAY_STATE, state)
        // The request code is the id, and all three kinds target the same receiver. Each kind's
        // action keeps equal ids of different kinds in PendingIntents of their own, and
        // FLAG_UPDATE_CURRENT overwrites one kind's extras with its latest.
        intent.action = BIRTHDAY_ID
        // With FLAG_UPDATE_CURRENT, a second call for the same id keeps the existing PendingIntent
        // and replaces its extras, so the latest state is what the receiver gets.
        return PendingIntent.getBroadcast(SkyMyApplication.CONTEXT, birthday.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getCommemorationDayIntent(commemorationDay: CommemorationDay, state: Int) : PendingIntent{
        val intent = Intent(SkyMyApplication.CONTEXT, BirthdayAlarmReceiver::class.java)
        intent.putExtra(Config.COMMEMORATION_DAY_ID, commemorationDay.id)
        intent.putExtra(Config.COMMEMORATION_DAY_STATE, state)
        // The commemoration-day action differs from the birthday action, so a commemoration day
        // and a birthday with equal ids still get separate alarms.
        intent.action = COMMEMORATION_DAY_ID
        return PendingIntent.getBroadcast(SkyMyApplication.CONTEXT, commemorationDay.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    private fun getScheduleIntent(schedule: Schedule, repeat: Boolean) : PendingIntent{
        val intent = Intent(SkyMyApplication.CONTEXT, BirthdayAlarmReceiver::class.java)
        intent.putExtra(Config.SCHEDULE_ID, schedule.id)
        // A repeat alarm has its own action, so it does not replace the reminder alarm.
        intent.action = if (repeat) "$SCHEDULE_ID.repeat" else SCHEDULE_ID
        // The reminder and repeat alarms for one schedule share a request code and differ only in
        // action. So each kind can be set or replaced without touching the other.
        return PendingIntent.getBroadcast(SkyMyApplication.CONTEXT, schedule.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun getOpenAlarmTabIntent(): PendingIntent {
        val openAlarmTabIntent = Intent(SkyMyApplication.CONTEXT, MainActivity::class.java)
        openAlarmTabIntent.putExtra(OPEN_TAB, TAB_ALARM)
        // The fixed request code 9996 means every alarm shares one show intent, which opens
        // MainActivity with OPEN_TAB set to TAB_ALARM.
        return PendingIntent.getActivity(SkyMyApplication.CONTEXT, OPEN_ALARMS_TAB_INTENT_ID, openAlarmTabIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
