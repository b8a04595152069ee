/*
 * Tests schedules end to end on a phone-sized screen with the local clock fixed at 12:00. It
 * covers adding schedules with times, reminders, repeats, categories and remarks, refusing bad
 * input, the details screen's toggle, edit and delete, and the reminder alarm path. Each
 * sub-screen is opened for a result, worked in inside sub, and its result is handed back. Stored
 * state is read through ScheduleUtils and alarms through the alarm manager shadow. Config's
 * reminder offsets, next-alarm rules, repeat labels and weekday bits are also checked directly.
 */
package com.dormevo.memo.strsky

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.RemindSettingBean
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.ui.birthday.activity.SkyScheduleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Calendar

/** A phone-sized screen: the add screen's reminder rows sit in a ScrollView, which lays out only what fits. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(qualifiers = "w360dp-h800dp")
class SchedulesTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both are set in noon after the clock is fixed, so they hold 12:00 local time; tomorrow is
     * today plus one day.
     */
    private lateinit var today: Calendar
    private lateinit var tomorrow: Calendar

    /** Local time is 12:00 today, whatever the wall clock says. */
    @Before
    fun noon() {
        setLocalTime(12, 0)
        today = Calendar.getInstance()
        tomorrow = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun main(): Activity = open(Intent(app, MainActivity::class.java))

    /** Opens the screen [from] started for a result, lets [act] work in it, then hands its result back. */
    private fun sub(from: Activity, act: (Activity) -> Unit) {
        // The pending request is taken before the screen is opened, so receiveResult gets the same
        // intent the screen was started with.
        val request = shadowOf(from).nextStartedActivityForResult
        val screen = open<Activity>(request.intent)
        act(screen)
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        close(screen)
    }

    /**
     * Moves the main looper's clock on by 600 ms and runs any delayed messages due by then. It is
     * used before a tap that closely follows another.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun dialog() = ShadowDialog.getLatestDialog()

    /** A person's tap on a check box: it is pressed while it toggles. */
    private fun press(v: View) { v.isPressed = true; v.performClick(); v.isPressed = false; Screens.idle() }

    private fun pickTime(a: Activity, field: Int, c: Calendar, hour: Int, minute: Int, endSwitch: Boolean = false) {
        tap(a.findViewById(field))
        val d = dialog()
        // The pickers take months 1 to 12 while Calendar.MONTH is 0-based, hence the plus one; for
        // example, March is 2 in Calendar and 3 in the picker.
        mapOf(R.id.begin_end_date_set_year to c[Calendar.YEAR], R.id.begin_end_date_set_month to c[Calendar.MONTH] + 1, R.id.begin_end_date_set_day to c[Calendar.DAY_OF_MONTH],
            R.id.begin_end_date_set_hours to hour, R.id.begin_end_date_set_minutes to minute).forEach { (id, v) -> d.findViewById<NumberPicker>(id).value = v }
        // The dialog's switch is set on every call: false unless endSwitch asks for it.
        d.findViewById<CheckBox>(R.id.begin_end_date_set_switch).isChecked = endSwitch
        tap(d.findViewById(R.id.begin_end_date_sure))
    }

    /** From the schedule list: add, type, pick the begin time, [setup], save. */
    private fun addSchedule(main: Activity, content: String, day: Calendar, hour: Int, minute: Int, setup: (Activity) -> Unit = {}): Activity {
        later()
        tap(main.findViewById(R.id.tv_add_schedule))
        val add = open<Activity>(shadowOf(main).nextStartedActivity)
        add.findViewById<EditText>(R.id.add_schedule_edit).setText(content)
        pickTime(add, R.id.add_schedule_begin_time_date, day, hour, minute)
        setup(add)
        tap(add.findViewById(R.id.tv_add_save))
        // A refused save leaves the add screen open. It is closed only once it is finishing, but
        // it is returned either way so a caller can keep working in it.
        if (add.isFinishing) close(add)
        return add
    }

    /** Picks a repeat and gives back the label it had. */
    private fun pickRepeat(add: Activity, radio: Int): String {
        tap(add.findViewById(R.id.add_schedule_repeat))
        // label is captured inside sub, from the radio's own text, before the radio is clicked.
        var label = ""
        sub(add) { label = text(it, radio); it.findViewById<RadioButton>(radio).performClick(); Screens.idle(); tap(it.findViewById(R.id.tv_right_title)) }
        return label
    }

    /** The schedule list: per date group, its header and its rows' texts. */
    private fun list(main: Activity): List<List<String>> {
        val rv = main.findViewById<RecyclerView>(R.id.rv_schedule)
        // Reads only the laid-out children, one per date group: the header from tvScheduleTime,
        // then each inner row's texts joined with spaces.
        return (0 until rv.childCount).map { i ->
            val inner = rv.getChildAt(i).findViewById<RecyclerView>(R.id.rvScheduleItem)
            listOf(rv.getChildAt(i).findViewById<TextView>(R.id.tvScheduleTime).text.toString()) +
                (0 until inner.childCount).map { Screens.dumpTexts(inner.getChildAt(it)).joinToString(" ") }
        }
    }

    private fun openDetails(main: Activity): Activity {
        // Always opens the first row of the first date group.
        tap(main.findViewById<RecyclerView>(R.id.rv_schedule).getChildAt(0).findViewById<RecyclerView>(R.id.rvScheduleItem).getChildAt(0))
        return open(shadowOf(main).nextStartedActivity)
    }

    /**
     * The plus one turns Calendar's 0-based month into 1 to 12. The result has the form
     * year-month-day, with no zero padding.
     */
    private fun ymd(c: Calendar) = "${c[Calendar.YEAR]}-${c[Calendar.MONTH] + 1}-${c[Calendar.DAY_OF_MONTH]}"
    private fun date(c: Calendar) = "${c[Calendar.YEAR]}年${c[Calendar.MONTH] + 1}月${c[Calendar.DAY_OF_MONTH]}日"
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes this Sunday-first
     * array.
     */
    private fun week(c: Calendar) = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[c[Calendar.DAY_OF_WEEK] - 1]
    /**
     * The epoch milliseconds of c's day at hour:minute:00.000 local time; the clone leaves c
     * itself unchanged.
     */
    private fun at(c: Calendar, hour: Int, minute: Int) =
        (c.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
    private fun nextAlarmAt() = alarms().peekNextScheduledAlarm()?.triggerAtMs
    /** Alarms are set from now, so they carry now's milliseconds. */
    private fun assertAt(expected: Long, actual: Long?, what: String = "") = assertEquals(what, expected.toDouble(), actual!!.toDouble(), 1000.0)

    /** The alarm that scheduleNextSchedule sets for [s] alone, or null. */
    private fun alarmFor(s: Schedule): Long? {
        // Cancelling by each alarm's operation empties the shadow's list, so
        // peekNextScheduledAlarm afterwards sees only what this call sets.
        val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms().scheduledAlarms.forEach { manager.cancel(it.operation) }
        Config.scheduleNextSchedule(s)
        return nextAlarmAt()
    }
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size

    @Test
    fun addScheduleWithEverySetting() {
        val main = main()
        addSchedule(main, "开 会", tomorrow, 9, 30) { add ->
            assertEquals("${ymd(tomorrow)}  9:30", text(add, R.id.add_schedule_begin_time_date))
            // The end is 11:15 tomorrow with the switch on, after the 9:30 begin.
            pickTime(add, R.id.add_schedule_end_time_date, tomorrow, 11, 15, endSwitch = true)
            tap(add.findViewById(R.id.add_schedule_remind))
            sub(add) { r ->
                // 正点提醒 off, then the custom reminder alone, its dialog cancelled: 不提醒 is checked again
                press(r.findViewById(R.id.reminder_setting_state2))
                press(r.findViewById(R.id.reminder_setting_state9))
                tap(dialog().findViewById(R.id.custom_date_cancel))
                assertTrue(r.findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked)
                // Next, state2 is turned back on, 3 and 6 on, state2 off again, and state9 given a
                // custom value. Three reminders remain, stored as types 3, 6 and 9.
                press(r.findViewById(R.id.reminder_setting_state2))
                press(r.findViewById(R.id.reminder_setting_state3))
                press(r.findViewById(R.id.reminder_setting_state6))
                press(r.findViewById(R.id.reminder_setting_state2))
                press(r.findViewById(R.id.reminder_setting_state9))
                // With the hour unit chosen, picker value 2 means two hours, which shows as 7:30
                // for a 9:30 begin.
                dialog().findViewById<RadioButton>(R.id.custom_date_hour).performClick()
                Screens.idle()
                dialog().findViewById<NumberPicker>(R.id.custom_date_select_time).value = 2
                tap(dialog().findViewById(R.id.custom_date_sure))
                tap(r.findViewById(R.id.tv_right_title))
            }
            assertEquals("提醒次数 3次", text(add, R.id.add_schedule_remind_title) + " " + text(add, R.id.add_schedule_remind))
            val rcv = add.findViewById<RecyclerView>(R.id.rcv_add_schedule)
            // Each row shows an offset and the resulting time: 9:30 less 5 minutes is 9:25, less
            // one hour 8:30, and less two hours 7:30.
            assertEquals(listOf("5分钟前提醒: ${ymd(tomorrow)}  9:25", "1小时前提醒: ${ymd(tomorrow)}  8:30", "2小时前提醒 ${ymd(tomorrow)}  7:30"),
                (0 until rcv.childCount).map { Screens.dumpTexts(rcv.getChildAt(it)).joinToString(" ") })
            // radio_two is the daily repeat, stored as repeatSetting 1.
            pickRepeat(add, R.id.schedule_repeat_radio_two)
            assertEquals("每天", text(add, R.id.add_schedule_repeat))

            tap(add.findViewById(R.id.add_schedule_type))
            sub(add) { c ->
                val rv = c.findViewById<RecyclerView>(R.id.category_setting_recycler)
                // Child 0 opens the custom-category dialog. The new category then appears at child
                // 6 and is selected there.
                tap(rv.getChildAt(0))
                dialog().findViewById<EditText>(R.id.custom_category_input_nickname).setText("旅行")
                Screens.idle()
                assertFits(dialog().findViewById(R.id.custom_category_input_nickname))
                touch(dialog().findViewById(R.id.custom_category_sure))
                tap(rv.getChildAt(6))
                tap(c.findViewById(R.id.tv_right_title))
            }
            assertEquals("旅行", text(add, R.id.add_schedule_type))
            later()
            tap(add.findViewById(R.id.add_schedule_type))
            // A long press on the custom category at child 6 renames it in place. The add screen
            // shows the new name even though this sub ends with cancel.
            sub(add) { c ->
                c.findViewById<RecyclerView>(R.id.category_setting_recycler).getChildAt(6).performLongClick()
                Screens.idle()
                dialog().findViewById<EditText>(R.id.custom_category_input_nickname).setText("出差")
                Screens.idle()
                assertFits(dialog().findViewById(R.id.custom_category_input_nickname))
                touch(dialog().findViewById(R.id.custom_category_sure))
                tap(c.findViewById(R.id.tv_cancel))
            }
            assertEquals("出差", text(add, R.id.add_schedule_type))

            tap(add.findViewById(R.id.add_schedule_remarks))
            sub(add) { r ->
                r.findViewById<EditText>(R.id.remarks_setting_edit_remarks).setText("带电脑")
                tap(r.findViewById(R.id.remarks_setting_right_title))
            }
            assertEquals("带电脑", text(add, R.id.add_schedule_remarks))
        }
        // The stored content has lost the space typed in the input, and categoryId 6 is the first
        // custom category.
        val s = ScheduleUtils.getScheduleList().single()
        assertEquals(listOf("开会", 9, 30, 11, 15, 1, 6, "出差", "带电脑"),
            listOf(s.content, s.beginHour, s.beginMinute, s.endHour, s.endMinute, s.repeatSetting, s.categoryId, s.categoryString, s.remarksString))
        assertEquals(listOf(3 to 5, 6 to 60, 9 to 2), s.remindList!!.map { it.type to it.data })
        assertEquals(listOf(listOf(date(tomorrow), "9:30 开会")), list(main))

        // The second schedule, at an earlier time, goes above the first within the same date
        // group.
        addSchedule(main, "早餐", tomorrow, 8, 5)
        assertEquals(listOf(listOf(date(tomorrow), "8:05 早餐", "9:30 开会")), list(main))
    }

    @Test
    fun blankContentAndAnEndBeforeTheBeginAreRefused() {
        val main = main()
        val add = addSchedule(main, "   ", tomorrow, 10, 0)
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(ScheduleUtils.getScheduleList().isEmpty())

        // An end of 9:00, before the 10:00 begin, is refused at the picker, which leaves the end
        // field empty.
        pickTime(add, R.id.add_schedule_end_time_date, tomorrow, 9, 0, endSwitch = true)
        assertEquals("结束时间不能早于或等于开始时间", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(add, R.id.add_schedule_end_time_date))
        add.findViewById<EditText>(R.id.add_schedule_edit).setText("散步")
        later()
        tap(add.findViewById(R.id.tv_add_save))
        // endYear 0 shows that no end was kept from the refused pick.
        assertEquals(0, ScheduleUtils.getScheduleList().single().endYear)
    }

    @Test
    fun detailsShowToggleEditAndDelete() {
        val main = main()
        addSchedule(main, "跑步", tomorrow, 7, 5) { add ->
            pickTime(add, R.id.add_schedule_end_time_date, tomorrow, 8, 0, endSwitch = true)
            pickRepeat(add, R.id.schedule_repeat_radio_two)
            tap(add.findViewById(R.id.add_schedule_type))
            // Category child 3 stores categoryId 3, which the details screen shows as 工作.
            sub(add) { c -> tap(c.findViewById<RecyclerView>(R.id.category_setting_recycler).getChildAt(3)); tap(c.findViewById(R.id.tv_right_title)) }
        }
        var details = openDetails(main)
        // the process was gone: the screen built again from its saved state shows the same schedule
        ReflectionHelpers.setStaticField(SkyScheduleDetailsActivity::class.java, "schedule", null)
        details = recreate(details)
        // The begin and end lines each carry date, weekday and time, with minutes zero-padded and
        // hours not.
        assertEquals("${ymd(tomorrow)} ${week(tomorrow)}  7:05开始\n${ymd(tomorrow)} ${week(tomorrow)}  8:00结束", text(details, R.id.schedule_details_time))
        assertEquals(listOf("跑步", "正点提醒", "${ymd(tomorrow)}  7:05", "每天", "工作"),
            listOf(R.id.schedule_details_name, R.id.schedule_details_remind_tip, R.id.schedule_details_remind_time, R.id.schedule_details_repeat_tip, R.id.schedule_details_category_tip).map { text(details, it) })

        // On a repeating schedule the switch asks to mark all done. Confirming sets iSign on the
        // stored schedule and selects the switch.
        tap(details.findViewById(R.id.schedule_details_tip_switch))
        assertEquals("全部标记完成", dialog().findViewById<TextView>(R.id.schedule_repeat_tip).text.toString())
        tap(dialog().findViewById(R.id.schedule_repeat_submit_sure))
        assertTrue(details.findViewById<View>(R.id.schedule_details_tip_switch).isSelected)
        assertTrue(ScheduleUtils.getScheduleList().single().iSign)

        // The right title starts the edit screen and finishes the details screen.
        tap(details.findViewById(R.id.schedule_details_tv_right_title))
        assertTrue(details.isFinishing)
        val edit = open<Activity>(shadowOf(details).nextStartedActivity)
        close(details)
        assertEquals("跑步", text(edit, R.id.add_schedule_edit))
        // the end's dialog opens on the stored 8:00, whatever the minute now
        setLocalTime(12, 30)
        tap(edit.findViewById(R.id.add_schedule_end_time_date))
        assertEquals(listOf(8, 0), listOf(R.id.begin_end_date_set_hours, R.id.begin_end_date_set_minutes).map { dialog().findViewById<NumberPicker>(it).value })
        tap(dialog().findViewById(R.id.begin_end_date_cancel))
        assertEquals("每天", text(edit, R.id.add_schedule_repeat))
        edit.findViewById<EditText>(R.id.add_schedule_edit).setText("晨跑")
        tap(edit.findViewById(R.id.tv_add_save))
        close(edit)
        val s = ScheduleUtils.getScheduleList().single()
        // Editing keeps id 1, the category and the stored end, and changes only the content.
        assertEquals(listOf(1, "晨跑", 3, 8, 0), listOf(s.id, s.content, s.categoryId, s.endHour, s.endMinute))

        details = openDetails(main)
        tap(details.findViewById(R.id.schedule_details_delete))
        val submit = dialog().findViewById<TextView>(R.id.schedule_delete_submit)
        // Delete stays disabled until the confirmation switch is touched.
        assertFalse(submit.isEnabled)
        assertFits(dialog().findViewById(R.id.schedule_delete_content))
        touch(dialog().findViewById(R.id.schedule_delete_tip_switch))
        assertTrue(submit.isEnabled)
        touch(submit)
        assertTrue(details.isFinishing)
        close(details)
        assertTrue(ScheduleUtils.getScheduleList().isEmpty())
        // After the deletion the list has no date groups left.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.rv_schedule).childCount)
    }

    @Test
    fun reminderShowsTheDialogSnoozesAndNotifies() {
        val main = main()
        addSchedule(main, "开会", today, 12, 30)
        // The begin, 12:30, is after the fixed noon, and with the default on-time reminder the
        // alarm is set for 12:30 exactly.
        assertAt(at(today, 12, 30), nextAlarmAt())
        // a birthday with the same id has its own alarm: setting or cancelling it leaves the schedule's
        val birthday = Config.createNewBirthday().apply { id = 1 }
        Config.setupBirthdayClock(birthday, 0, 3600)
        assertEquals(2, alarms().scheduledAlarms.size)
        Config.cancelBirthdayClock(birthday, 0)
        assertAt(at(today, 12, 30), nextAlarmAt())

        fireNextAlarm()
        assertEquals("本条开始时间：12:30", dialog().findViewById<TextView>(R.id.dialog_schedule_remind_begin).text.toString())
        assertEquals("开会", dialog().findViewById<TextView>(R.id.dialog_schedule_remind_message).text.toString())
        // The ten-late button closes the dialog and sets an alarm 600 s from now, checked to
        // within 2 s.
        tap(dialog().findViewById(R.id.dialog_schedule_remind_ten_late))
        assertFalse(dialog().isShowing)
        assertEquals(600.0, (nextAlarmAt()!! - System.currentTimeMillis()) / 1000.0, 2.0)

        // With main closed and notifications enabled, the snoozed alarm posts one notification.
        close(main)
        enableNotifications()
        fireNextAlarm()
        assertEquals(1, notifications())

        // done, or no reminder: the alarm fires nothing, and saving sets none
        val s = ScheduleUtils.getScheduleList().single()
        s.iSign = true
        ScheduleUtils.updateSchedule(s)
        Config.setupScheduleClock(s, 60)
        fireNextAlarm()
        s.iSign = false
        // Reminder type 1 is the no-reminder choice, the same type nextAlarmComputation uses for
        // no reminder.
        s.remindList = mutableListOf(RemindSettingBean(1, -1))
        ScheduleUtils.updateSchedule(s)
        Config.setupScheduleClock(s, 60)
        fireNextAlarm()
        // Still one notification: neither of the last two firings added another.
        assertEquals(1, notifications())
        Config.scheduleNextSchedule(s)
        assertNull(nextAlarmAt())
    }

    @Test
    fun reminderTextsAndOffsetsByType() {
        val main = main()
        val day = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 5) }
        fun bean(type: Int, data: Int, custom: Int = 0) = RemindSettingBean(type, data, custom)
        // Each case holds a reminder bean, the expected title and the offset in minutes. For
        // custom type 9 the third argument picks minutes, hours or days, so (9, 3, 2) is 3 × 60 =
        // 180 and (9, 2, 3) is 2 × 1440 = 2880.
        val cases = listOf(
            bean(2, 0) to "正点提醒" to 0, bean(3, 5) to "5分钟前提醒" to 5, bean(4, 10) to "10分钟前提醒" to 10,
            bean(5, 30) to "30分钟前提醒" to 30, bean(6, 60) to "1小时前提醒" to 60, bean(7, 1440) to "1天前提醒" to 1440,
            bean(8, 4320) to "3天前提醒" to 4320, bean(9, 45, 1) to "45分钟前提醒" to 45, bean(9, 3, 2) to "3小时前提醒" to 180,
            bean(9, 2, 3) to "2天前提醒" to 2880)
        for ((pair, minutes) in cases) {
            val (remind, title) = pair
            // Every case uses id 1 and a begin at 9:10, five days ahead.
            val s = Config.createNewSchedule().apply {
                id = 1; content = title; beginYear = day[Calendar.YEAR]; beginMonth = day[Calendar.MONTH] + 1; beginDay = day[Calendar.DAY_OF_MONTH]
                beginHour = 9; beginMinute = 10; remindList = mutableListOf(remind)
            }
            ScheduleUtils.insertSchedule(s)
            SkyScheduleDetailsActivity.actionStart(main, s)
            val details = open<Activity>(shadowOf(main).nextStartedActivity)
            // The expected reminder is 9:10 on that day minus the offset; for example, one day
            // before gives 9:10 on the previous day.
            val expected = Calendar.getInstance().apply { timeInMillis = at(day, 9, 10) - minutes * 60_000L }
            assertEquals(title, text(details, R.id.schedule_details_remind_tip))
            // Minutes are zero-padded and hours are not, matching the details screen's format.
            assertEquals("${ymd(expected)}  ${expected[Calendar.HOUR_OF_DAY]}:${"%02d".format(expected[Calendar.MINUTE])}", text(details, R.id.schedule_details_remind_time))
            close(details)
            assertAt(expected.timeInMillis, alarmFor(s), title)
        }
    }

    @Test
    fun nextAlarmComputation() {
        // Builds a schedule that begins at hour:00 on c with a single reminder of the given type
        // and data 0. Repeat defaults to 0 and days to TODAY_BIT.
        fun schedule(c: Calendar, hour: Int, repeat: Int = 0, days: Int = Config.TODAY_BIT, remind: Int = 2) = Schedule(
            ymd(c), hour * 60, days, 1, "x", c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH], hour, 0,
            remindList = mutableListOf(RemindSettingBean(remind, 0)), repeatSetting = repeat)
        // a begin in a later month whose length differs from this month's: the day count must still be exact
        val later = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        // Moves forward a month at a time until the month's length differs from this one's, such
        // as from a 31-day month to a 30-day one.
        while (later.getActualMaximum(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH)) later.add(Calendar.MONTH, 1)
        assertAt(at(later, 9, 0), alarmFor(schedule(later, 9)))

        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -1) }
        // A one-off begin yesterday has already passed, so no alarm is set.
        assertNull(alarmFor(schedule(yesterday, 9)))
        // every day at 9:00, past today: tomorrow
        assertAt(at(tomorrow, 9, 0), alarmFor(schedule(yesterday, 9, 1, Config.EVERYDAY_BIT)))
        // weekly on today's weekday, past today: a week on
        val bit = Config.dayBits[(today[Calendar.DAY_OF_WEEK] + 5) % 7]
        // Today's 9:00 has passed by noon, so the next 9:00 on this weekday is seven days of 86
        // 400 000 ms later.
        assertAt(at(today, 9, 0) + 7 * 86400_000L, alarmFor(schedule(yesterday, 9, 2, bit)))
        // every day, later today, no reminder: today
        assertAt(at(today, 15, 0), alarmFor(schedule(yesterday, 15, 1, Config.EVERYDAY_BIT, remind = 1)))
        // every day from later today, ten minutes' notice: the reminder and the repeat both stay set
        alarmFor(schedule(today, 15, 1, Config.EVERYDAY_BIT).apply { remindList = mutableListOf(RemindSettingBean(4, 10)) })
        // Both alarms remain, given as minutes after midnight: 890 (14:50) for the ten-minute
        // reminder and 900 (15:00) for the repeat.
        assertEquals(listOf(14 * 60 + 50L, 15 * 60L), alarms().scheduledAlarms.map { (it.triggerAtMs - at(today, 0, 0)) / 60_000 }.sorted())
        // today only, its time passed: no alarm
        assertNull(alarmFor(schedule(today, 9, 1)))
        // an end that has passed stops the repeat; a done schedule gets nothing
        assertNull(alarmFor(schedule(yesterday, 15, 1, Config.EVERYDAY_BIT).apply { endYear = beginYear; endMonth = beginMonth; enDay = beginDay; endHour = 16 }))
        assertNull(alarmFor(schedule(tomorrow, 9, 1, Config.EVERYDAY_BIT).apply { iSign = true }))
    }

    @Test
    fun repeatLabelsAndWeekdayBits() {
        // Bit 0 reads as Monday: 0b0000111 is Monday to Wednesday and 0b1100001 is Monday,
        // Saturday and Sunday. 127 sets all seven bits, and 0 gives an empty label.
        val labels = mapOf(127 to "每天", Config.TODAY_BIT to "无重复", 0b0000111 to "周一到周三",
            0b1111110 to "周二到周日", 0b1100001 to "周一 周六 周日", 0 to "")
        assertEquals(labels, labels.mapValues { Config.getAlarmSelectedDaysString(it.key) })

        val main = main()
        val day = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 3) }
        // radio_three is the weekly repeat, and the add screen shows it with the begin day's
        // weekday.
        addSchedule(main, "周会", day, 10, 0) { add ->
            assertEquals("每周", pickRepeat(add, R.id.schedule_repeat_radio_three))
            assertEquals("每${week(day)}", text(add, R.id.add_schedule_repeat))
        }
        val s = ScheduleUtils.getScheduleList().single()
        // Weekly is stored as repeatSetting 2 with the single weekday bit of the begin day.
        assertEquals(2, s.repeatSetting)
        assertEquals(Config.dayBits[(day[Calendar.DAY_OF_WEEK] + 5) % 7], s.days)
    }

    @Test
    fun categoryAndScheduleIds() {
        val main = main()
        addSchedule(main, "一", tomorrow, 8, 0) { add ->
            tap(add.findViewById(R.id.add_schedule_type))
            sub(add) { c ->
                val rv = c.findViewById<RecyclerView>(R.id.category_setting_recycler)
                for (name in listOf("甲", "乙")) {
                    // Child 0 adds a category on each pass. The first gets id 6 and the second id
                    // 7, which then sits at child 7.
                    tap(rv.getChildAt(0))
                    dialog().findViewById<EditText>(R.id.custom_category_input_nickname).setText(name)
                    tap(dialog().findViewById(R.id.custom_category_sure))
                }
                tap(rv.getChildAt(7))
                tap(c.findViewById(R.id.tv_right_title))
            }
            assertEquals("乙", text(add, R.id.add_schedule_type))
        }
        // Custom category ids start at 6 and match their list positions here.
        assertEquals(listOf(6 to "甲", 7 to "乙"), ScheduleUtils.getCategoryList().map { it.id to it.data })
        assertEquals(7 to "乙", ScheduleUtils.getScheduleList().single().let { it.categoryId to it.categoryString })

        // editing the first schedule, then adding more, keeps every schedule
        addSchedule(main, "二", tomorrow, 9, 0)
        val details = openDetails(main)
        tap(details.findViewById(R.id.schedule_details_tv_right_title))
        val edit = open<Activity>(shadowOf(details).nextStartedActivity)
        close(details)
        tap(edit.findViewById(R.id.tv_add_save))
        close(edit)
        addSchedule(main, "三", tomorrow, 10, 0)
        // Sorted by id so that the check does not depend on the list's order.
        assertEquals(listOf("一", "二", "三"), ScheduleUtils.getScheduleList().sortedBy { it.id }.map { it.content })
    }
}
