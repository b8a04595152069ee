/*
 * Drives the birthdays tab of MainActivity and the add screen SkyAddActivity under Robolectric as
 * a person would, then checks what BirthdayUtils stored, the list rows, the scheduled alarms and
 * the dialogs shown. The helpers share two screens: birthdaysTab sets main, which v, rows and more
 * read, and addScreen sets add, which pickDate, text, save and back read. Each test must therefore
 * open the list before it reads rows, and open the add screen before it fills it. seed and
 * seedWithAlarms write straight into storage and Config so a test can start with a filled list.
 */
package com.dormevo.memo.strsky

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.Birthday
import com.dormevo.memo.strsky.ui.birthday.BirthdayUtils
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil
import com.dormevo.memo.strsky.ui.birthday.activity.SkyAddActivity
import com.dormevo.memo.strsky.ui.birthday.dialog.CommonDeleteDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.RemindDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.TTCancelReminderDialog
import com.dormevo.memo.strsky.ui.birthday.fragment.AddBirthdayFragment
import com.dormevo.memo.strsky.ui.birthday.receiver.BirthdayAlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/**
 * JUnit builds a new instance for each test, so main, add and year start afresh, and AppTest
 * closes every screen the test opened once it ends.
 */
@RunWith(RobolectricTestRunner::class)
class BirthdaysTest : AppTest() {
    /**
     * The Robolectric application: its shadow grants or denies permissions and holds the latest
     * popup window that more reads.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by birthdaysTab; v, rows and more read it, so calling them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    /**
     * Set by addScreen and read by pickDate, text, save and back; it always holds the add screen
     * opened last.
     */
    private lateinit var add: SkyAddActivity

    /**
     * Grants or denies both storage permissions together; a test that never calls it keeps the
     * permission state Robolectric starts with.
     */
    private fun permission(granted: Boolean) = shadowOf(app).run {
        val p = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (granted) grantPermissions(*p) else denyPermissions(*p)
    }

    /** The app's start, then tab two. */
    private fun birthdaysTab() {
        main = launch(MainActivity::class.java)
        tap(v(R.id.ll_two))
    }

    /**
     * Looks only in main, so views of the add screen or of a dialog are found through those
     * instead.
     */
    private fun <T : View> v(id: Int): T = main.findViewById(id)

    /** The screen the list started opens over it. */
    private fun addScreen(): SkyAddActivity {
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen is
        // opened once and an empty queue later reads as null.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SkyAddActivity::class.java.name, intent.component!!.className)
        // open pauses and stops main before the add screen starts, as a device does when one
        // screen covers another.
        add = open(intent)
        return add
    }

    /** The add screen finished itself: the system closes it and the list comes back. */
    private fun back() {
        // Fails when the save did not finish the screen, instead of closing it as though it had.
        assertTrue(add.isFinishing)
        close(add)
    }

    /**
     * month and day are 1-based, as the pickers show them, so callers pass Calendar.MONTH + 1.
     * With lunar on, the pickers still take the Gregorian date: 1990, 1, 27 shows as the first day
     * of the first lunar month.
     */
    private fun pickDate(year: Int, month: Int, day: Int, lunar: Boolean = false, goneYear: Boolean = false) {
        tap(add.findViewById(R.id.add_birthday_choose_date))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Switch>(R.id.birthday_setting_lunar).isChecked = lunar
        dialog.findViewById<Switch>(R.id.birthday_setting_gone_year).isChecked = goneYear
        // NumberPicker.setValue does not notify the picker's value-change listener, so the dialog
        // sees the new date only where it reads the pickers' values.
        dialog.findViewById<NumberPicker>(R.id.birthday_setting_year).value = year
        dialog.findViewById<NumberPicker>(R.id.birthday_setting_month).value = month
        dialog.findViewById<NumberPicker>(R.id.birthday_setting_day).value = day
        tap(dialog.findViewById(R.id.birthday_setting_sure))
        // Runs whatever the main looper has queued for the next 600 ms of its clock, so work
        // posted with a delay after the sure tap is done before texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Reads from add, so it works only after addScreen.
     */
    private fun text(id: Int) = add.findViewById<TextView>(id).text.toString()

    private fun save() = tap(add.findViewById(R.id.tv_add_save))

    /**
     * RecyclerView creates its row views while it lays out, so each call measures it 480 wide and
     * up to 2000 high and lays it out; rows that would fall below that height are not children,
     * and row and names miss them.
     */
    private fun rows(): RecyclerView = v<RecyclerView>(R.id.rcv_birthday_list).apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 480, measuredHeight)
    }

    /**
     * i counts children from the top of the list just laid out; each call lays the list out again.
     */
    private fun row(i: Int, id: Int): TextView = rows().getChildAt(i).findViewById(id)
    private fun names() = (0 until rows().childCount).map { row(it, R.id.tvNickName).text.toString() }

    /**
     * Opens the title's popup menu, then taps the item with the given id in the latest popup
     * window.
     */
    private fun more(item: Int) {
        tap(v(R.id.tv_birthday_right_title))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(item))
    }

    /**
     * Fails unless the dialog shown last is the delete confirmation, then taps its sure button.
     */
    private fun confirmDelete() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CommonDeleteDialog)
        tap(dialog.findViewById(R.id.common_delete_sure))
    }

    /**
     * Reads storage directly, not what the list shows.
     */
    private fun stored() = BirthdayUtils.getBirthdayList()

    /**
     * Writes straight to storage, then sets Config's birthday id to the largest seeded id, so a
     * birthday saved later gets an unused id: 3 after ids 1 and 2. maxOf throws on a call with no
     * birthdays.
     */
    private fun seed(vararg b: Birthday) {
        b.forEach { BirthdayUtils.insertBirthday(it) }
        Config.setBirthdayId(b.maxOf { it.id })
    }

    /** Each seeded birthday with its alarm an hour ahead, as a save sets it. */
    private fun seedWithAlarms(vararg b: Birthday) {
        seed(*b)
        // State 0 gives the day-of text, as receiverPicksTextAndWayByItsExtras shows; alarmIds
        // reads these alarms back.
        b.forEach { Config.setupBirthdayClock(it, 0, 3600) }
    }

    /**
     * Each scheduled alarm's PendingIntent gives back the intent it was built with; a missing
     * BIRTHDAY_ID reads as -1, and sorting makes the order of setting irrelevant.
     */
    private fun alarmIds() = alarms().scheduledAlarms.map { shadowOf(it.operation).savedIntent.getIntExtra(Config.BIRTHDAY_ID, -1) }.sorted()

    /**
     * Read once when the instance is built; age texts in the rows are checked against it.
     */
    private val year = Calendar.getInstance()[Calendar.YEAR]

    @Test
    fun emptyListOpensTheAddScreenOnItsBirthdayTab() {
        birthdaysTab()
        assertEquals(View.VISIBLE, v<View>(R.id.ll_birthday_empty).visibility)
        assertEquals(View.GONE, v<View>(R.id.rcv_birthday_list).visibility)
        tap(v(R.id.ll_birthday_empty))
        val screen = addScreen()
        assertTrue(screen.supportFragmentManager.fragments.single() is AddBirthdayFragment)
        assertTrue(screen.findViewById<View>(R.id.add_birthday_input_name).isShown)
        // the once-a-second check runs while the screen is in front only, once however often it comes back
        val fragment = screen.supportFragmentManager.fragments.single() as AddBirthdayFragment
        // updateHandler holds message 0 while the add screen is resumed. open pauses and stops it
        // under a second MainActivity, and the message goes; close restarts and resumes it, and
        // the message is queued again.
        assertTrue(fragment.updateHandler.hasMessages(0))
        val over = launch(MainActivity::class.java)
        assertFalse(fragment.updateHandler.hasMessages(0))
        close(over)
        assertTrue(fragment.updateHandler.hasMessages(0))
    }

    @Test
    fun addTwoBirthdaysWithThePermissionGranted() {
        permission(true)
        birthdaysTab()
        tap(v(R.id.ll_birthday_empty))
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("张 三")
        // Ten days ahead of today, so the remainder reads 0 months and 10 days, and a birth year
        // of 2000 makes the age year - 2000.
        val soon = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 10) }
        val (m, d) = soon[Calendar.MONTH] + 1 to soon[Calendar.DAY_OF_MONTH]
        pickDate(2000, m, d)
        assertEquals("2000年${m}月${d}日", text(R.id.add_birthday_choose_date))
        assertEquals("距离0个月 10天后", text(R.id.add_birthday_remaining))
        // check1 and check4 are stored as days 0 and 7; tapARowEditsIt shows that check2 stands
        // for 1.
        tap(add.findViewById(R.id.add_birthday_check1))
        tap(add.findViewById(R.id.add_birthday_check4))
        save()
        back()
        assertEquals(listOf(1), stored().map { it.id })
        assertEquals(listOf(0, 7), stored()[0].days)
        // The name was typed with a space and comes back without it.
        assertEquals(listOf("张三"), names())
        assertEquals("2000年${m}月${d}日", row(0, R.id.tvAge).text.toString())
        assertTrue(row(0, R.id.tvBirthdayTime).text.startsWith("${year - 2000}岁，"))
        assertEquals("10 天后", row(0, R.id.tvDiffDay).text.toString())

        more(R.id.tv_birthday_add)
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("李四")
        pickDate(1990, 1, 27, lunar = true)
        assertEquals("1990年正月初一", text(R.id.add_birthday_choose_date))
        assertEquals("公历：1990年1月27日", text(R.id.add_birthday_gregorian_calendar))
        assertEquals("生肖：马", text(R.id.add_birthday_chinese_zodiac))
        assertEquals("星座：水瓶座", text(R.id.add_birthday_constellation))
        save()
        back()
        // Ids follow the order of saving.
        assertEquals(listOf(1, 2), stored().map { it.id })
        assertEquals(listOf("张三", "李四"), names())
        // A lunar birthday's row shows the lunar date followed by the Gregorian month and day in
        // brackets.
        assertEquals("1990年正月初一 (1月27日)", row(1, R.id.tvAge).text.toString())
    }

    @Test
    fun refusedPermissionAsksAndItsCancelStillSaves() {
        // With storage denied, the save asks first: its dialog appears and nothing is stored until
        // it is answered.
        permission(false)
        birthdaysTab()
        tap(v(R.id.ll_birthday_empty))
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("王五")
        // goneYear drops the year: the date reads month and day only, and the zodiac field is
        // hidden.
        pickDate(2001, 10, 1, goneYear = true)
        assertEquals("10月1日", text(R.id.add_birthday_choose_date))
        assertFalse(add.findViewById<View>(R.id.add_birthday_chinese_zodiac).isShown)
        pickDate(2024, 2, 10, lunar = true, goneYear = true)
        assertEquals("正月初一", text(R.id.add_birthday_choose_date))
        assertEquals("公历：2月10日", text(R.id.add_birthday_gregorian_calendar))
        save()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is TTCancelReminderDialog)
        // The tips text must fit whole in at most two lines of its view's width.
        assertFits(dialog.findViewById(R.id.diallog_tips), 2)
        assertTrue(stored().isEmpty())
        // touch sends a down and an up through the dialog's window, so whatever is drawn at the
        // button's centre receives them; cancelling still saves and finishes the screen.
        touch(dialog.findViewById(R.id.time_tracking_dialog_cancel))
        back()
        assertEquals(listOf("王五"), stored().map { it.nickName })
        assertEquals("正月初一 (2月10日)", row(0, R.id.tvAge).text.toString())
    }

    @Test
    fun tapARowEditsIt() {
        permission(true)
        // Seeded with days [1], which the edit screen shows as check2 ticked.
        seed(Birthday(1, "张三", 2000, 3, 7, mutableListOf(1)))
        birthdaysTab()
        tap(rows().getChildAt(0).findViewById(R.id.ll_birthday_recycler_item))
        val screen = addScreen()
        assertEquals("张三", text(R.id.add_birthday_input_name))
        assertEquals("2000年3月7日", text(R.id.add_birthday_choose_date))
        assertTrue(screen.findViewById<CheckBox>(R.id.add_birthday_check2).isChecked)
        screen.findViewById<EditText>(R.id.add_birthday_input_name).setText("李四")
        pickDate(1999, 4, 8)
        save()
        back()
        assertEquals(listOf("李四"), names())
        assertEquals("1999年4月8日", row(0, R.id.tvAge).text.toString())
        // Editing keeps the birthday's id and adds nothing.
        assertEquals(listOf(1), stored().map { it.id })
    }

    @Test
    fun moreMenuSortsByDateAndByName() {
        // Ids 1 and 4 share a date; the list starts in id order.
        seed(Birthday(1, "张三", 1995, 5, 1), Birthday(2, "李四", 1990, 8, 2), Birthday(3, "王五", 2000, 1, 3), Birthday(4, "赵六", 1995, 5, 1))
        birthdaysTab()
        assertEquals(listOf("张三", "李四", "王五", "赵六"), names())
        // Sorting by time compares the full date, year included, and keeps equal dates in their
        // previous order, so id 1 stays before id 4.
        more(R.id.tv_birthday_sort_time)
        // the same date keeps its order
        assertEquals(listOf("李四", "张三", "赵六", "王五"), names())
        // The expected name order follows pinyin (li, wang, zhang, zhao), not the characters' code
        // point order.
        more(R.id.tv_birthday_sort_name)
        assertEquals(listOf("李四", "王五", "张三", "赵六"), names())
    }

    @Test
    fun deleteModeDeletesTheSelectedThenAll() {
        // Every seeded birthday gets an alarm, so the test can check that a deletion cancels only
        // the deleted ones.
        seedWithAlarms(Birthday(1, "张三", 1995, 5, 1), Birthday(2, "李四", 1990, 8, 2), Birthday(3, "王五", 2000, 1, 3))
        birthdaysTab()
        more(R.id.tv_birthday_delete)
        assertEquals(View.VISIBLE, row(0, R.id.cb_select).visibility)
        // In delete mode a row tap selects the row instead of opening the add screen.
        tap(rows().getChildAt(1).findViewById(R.id.ll_birthday_recycler_item))
        tap(v(R.id.birthday_list_delete_now))
        confirmDelete()
        assertEquals(listOf("张三", "王五"), stored().map { it.nickName })
        assertEquals(listOf("张三", "王五"), names())
        // Only the alarm of the deleted birthday, id 2, is gone.
        assertEquals(listOf(1, 3), alarmIds())
        // The select-all box is touched through the window, then the looper runs 600 ms of queued
        // work before delete is tapped.
        touch(v(R.id.birthday_list_check))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tap(v(R.id.birthday_list_delete_now))
        confirmDelete()
        assertTrue(stored().isEmpty())
        assertEquals(listOf<Int>(), alarmIds())
        assertEquals(View.VISIBLE, v<View>(R.id.ll_birthday_empty).visibility)
        assertEquals(View.GONE, v<View>(R.id.rcv_birthday_list).visibility)
        // Delete mode has ended: the title opens the menu again.
        tap(v(R.id.tv_birthday_right_title))
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
    }

    @Test
    fun swipedRowsDeleteViewRemovesThatRow() {
        seedWithAlarms(Birthday(1, "张三", 1995, 5, 1), Birthday(2, "李四", 1990, 8, 2))
        birthdaysTab()
        // The second child is the row's SwipeRevealLayout.
        val swiped = v<RecyclerView>(R.id.rcv_birthday_list).getChildAt(1) as SwipeRevealLayout
        val at = IntArray(2).also { swiped.getLocationInWindow(it) }
        // Drags from x 280 to 100 at the row's vertical centre in window coordinates; the repeated
        // 100 puts the last move and the lift on the same spot.
        finger(swiped, at[1] + swiped.height / 2f, 280f, 200f, 100f, 100f)
        assertTrue(swiped.isOpened)
        touch(swiped.findViewById(R.id.tv_swipe_delete))
        // No add screen was started, so the delete touch did not reach the row's own click.
        assertNull(shadowOf(main).nextStartedActivity)
        confirmDelete()
        assertEquals(listOf("张三"), stored().map { it.nickName })
        assertEquals(listOf("张三"), names())
        // The deleted birthday's alarm, id 2, is cancelled and the other one remains.
        assertEquals(listOf(1), alarmIds())
    }

    @Test
    fun savingWithoutANameIsRefused() {
        permission(true)
        birthdaysTab()
        tap(v(R.id.ll_birthday_empty))
        // A name of only spaces counts as empty: a toast asks for a name, nothing is stored and
        // the screen stays open.
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("  ")
        save()
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        assertFalse(add.isFinishing)
    }

    @Test
    fun savingJustBeforeMidnightSetsTheReminder() {
        // Moves the default time zone so local time is 23:57; tomorrow is computed afterwards, so
        // it is tomorrow in that zone.
        setLocalTime(23, 57)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        permission(true)
        birthdaysTab()
        tap(v(R.id.ll_birthday_empty))
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("王五")
        pickDate(2000, tomorrow[Calendar.MONTH] + 1, tomorrow[Calendar.DAY_OF_MONTH])
        // check1 and check2 are the same-day and one-day-ahead reminders.
        tap(add.findViewById(R.id.add_birthday_check1))
        tap(add.findViewById(R.id.add_birthday_check2))
        save()
        back()
        // Exactly one alarm is scheduled, aimed at BirthdayAlarmReceiver, and firing it shows the
        // day-of message in a RemindDialog.
        val alarm = alarms().scheduledAlarms.single()
        assertEquals(BirthdayAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        fireNextAlarm()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemindDialog)
        assertEquals("今天是王五的生日", dialog.findViewById<TextView>(R.id.dialog_remind_message).text.toString())
    }

    @Test
    fun receiverPicksTextAndWayByItsExtras() {
        // No date is given; only the state passed to setupBirthdayClock picks the text.
        val b = Birthday(4, "赵六")
        seed(b)
        birthdaysTab()
        for ((state, message) in listOf(1 to "1天后将是赵六的生日", 3 to "3天后将是赵六的生日", 7 to "7天后将是赵六的生日")) {
            // Each pass sets one alarm 60 ahead and fires it at once; fireNextAlarm takes it off
            // the scheduled set, so the next pass fires its own.
            Config.setupBirthdayClock(b, state, 60)
            fireNextAlarm()
            assertEquals(message, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_remind_message).text.toString())
        }
        // No activity in front: a notification with the text instead.
        enableNotifications()
        // With main closed no activity is in front, and enableNotifications made the notification
        // switch answer on.
        close(main)
        Config.setupBirthdayClock(b, 0, 60)
        // Equal shown-dialog counts before and after prove the alarm opened no dialog.
        val shown = ShadowDialog.getShownDialogs().size
        fireNextAlarm()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The notification's RemoteViews are inflated into a throwaway FrameLayout to read the
        // title text.
        val view = notification.contentView.apply(app, FrameLayout(app))
        assertEquals("今天是赵六的生日", view.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun newBirthdayAfterAnEditGetsAnUnusedId() {
        permission(true)
        // After one birthday is edited and saved unchanged, a new one must get id 3, leaving no id
        // repeated.
        seed(Birthday(1, "张三", 2000, 3, 7), Birthday(2, "李四", 1990, 8, 2))
        birthdaysTab()
        tap(rows().getChildAt(0).findViewById(R.id.ll_birthday_recycler_item))
        addScreen()
        save()
        back()
        more(R.id.tv_birthday_add)
        addScreen().findViewById<EditText>(R.id.add_birthday_input_name).setText("王五")
        save()
        back()
        assertEquals(listOf(1, 2, 3), stored().map { it.id }.sorted())
        assertEquals(listOf("张三", "李四", "王五"), names())
    }

    /** A finger drags the row's front to the left. */
    private fun drag(row: View) {
        // Unlike finger, the events go straight to the row in its own coordinates: down at x 400,
        // moves to 300 and 200, lift at 200, all at y 10 and 20 ms apart.
        val t = SystemClock.uptimeMillis()
        for ((i, x) in listOf(400f, 300f, 200f, 200f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, 10f, 0))
        }
        Screens.idle()
    }

    @Test
    fun oneSwipedRowOpenAtATime() {
        seed(Birthday(1, "张三", 1995, 5, 1), Birthday(2, "李四", 1990, 8, 2))
        birthdaysTab()
        val first = rows().getChildAt(0) as SwipeRevealLayout
        val second = rows().getChildAt(1) as SwipeRevealLayout
        drag(first)
        assertTrue(first.isOpened)
        // Opening the second row closes the first.
        drag(second)
        assertTrue(second.isOpened && !first.isOpened)
        // The title's tap closes the open row before it opens the menu.
        tap(v(R.id.tv_birthday_right_title))
        assertFalse(second.isOpened)
    }

    @Test
    fun lunarTextNamesMonthsAndDays() {
        // Covers each day-name form: days 1 to 10, 11 to 20, 21 to 29, day 30, and the first day
        // of a leap month.
        assertEquals(listOf("正月", "初一"), ZSLunarUtil.solarToLunar(2024, 2, 10).toList())
        assertEquals(listOf("正月", "初十"), ZSLunarUtil.solarToLunar(2024, 2, 19).toList())
        assertEquals(listOf("正月", "十一"), ZSLunarUtil.solarToLunar(2024, 2, 20).toList())
        assertEquals(listOf("正月", "二十"), ZSLunarUtil.solarToLunar(2024, 2, 29).toList())
        assertEquals(listOf("正月", "廿一"), ZSLunarUtil.solarToLunar(2024, 3, 1).toList())
        assertEquals(listOf("腊月", "三十"), ZSLunarUtil.solarToLunar(2023, 1, 21).toList())
        assertEquals(listOf("闰二月", "初一"), ZSLunarUtil.solarToLunar(2023, 3, 22).toList())
    }

    @Test
    fun daysLeftSplitIntoThirtyDayMonths() {
        birthdaysTab()
        tap(v(R.id.ll_birthday_empty))
        addScreen()
        val today = Calendar.getInstance()
        // A new birthday starts on today's date.
        assertEquals("今天生日", text(R.id.add_birthday_remaining))
        val ahead = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 45) }
        pickDate(2000, ahead[Calendar.MONTH] + 1, ahead[Calendar.DAY_OF_MONTH])
        // 45 days split into 30-day months: 1 month and 15 days.
        assertEquals("距离1个月 15天后", text(R.id.add_birthday_remaining))
        val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -1) }
        pickDate(2000, yesterday[Calendar.MONTH] + 1, yesterday[Calendar.DAY_OF_MONTH])
        // Yesterday's birthday falls next year, 364 or 365 days away depending on leap years: 12 ×
        // 30 + 4 or + 5, hence [45].
        assertTrue(text(R.id.add_birthday_remaining).matches(Regex("距离12个月 [45]天后")))
    }

    @Test
    fun deleteModeSelectionState() {
        seed(Birthday(1, "张三", 1995, 5, 1), Birthday(2, "李四", 1990, 8, 2))
        birthdaysTab()
        more(R.id.tv_birthday_delete)
        val all = v<CheckBox>(R.id.birthday_list_check)
        val delete = v<TextView>(R.id.birthday_list_delete_now)
        // Delete stays disabled until a row is selected.
        assertFalse(delete.isEnabled)
        tap(rows().getChildAt(0).findViewById(R.id.ll_birthday_recycler_item))
        assertTrue(delete.isEnabled && !all.isChecked && (row(0, R.id.cb_select) as CheckBox).isChecked)
        tap(rows().getChildAt(1).findViewById(R.id.ll_birthday_recycler_item))
        // Select-all ticks itself once every row is selected and unticks when one is unselected.
        assertTrue(all.isChecked)
        tap(rows().getChildAt(1).findViewById(R.id.ll_birthday_recycler_item))
        assertFalse(all.isChecked)
        // Cancel leaves delete mode and forgets the selection.
        tap(v(R.id.tv_birthday_right_title))
        // Leaving delete mode hides the row boxes and the bottom bar.
        assertEquals(View.GONE, row(0, R.id.cb_select).visibility)
        assertEquals(View.GONE, v<View>(R.id.rl_birthday_delete_all).visibility)
        more(R.id.tv_birthday_delete)
        // Entering delete mode again starts with nothing selected.
        assertFalse((row(0, R.id.cb_select) as CheckBox).isChecked)
        assertFalse(delete.isEnabled)
    }
}
