/*
 * Covers the note and checklist editors, what they store, and the note reminder pipeline, driving
 * the real screens from MainActivity. An editor is opened by tapping a main-screen control and
 * taking the next started activity. Saved notes are read back through SkyNoteUtils and through the
 * texts of the main list. Reminder tests schedule with SkyAlarmConfig or through the editor's
 * dialogs, then fire the alarm. They use waitFor to wait for the receiver's work before checking
 * the SkyNoteRemindDialog fragment, the delay dialog, the next alarm or a posted notification.
 */
package com.dormevo.memo.strsky

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.dormevo.memo.strsky.alarm.SkyAlarmConfig
import com.dormevo.memo.strsky.alarm.SkyAlarmReceiver
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.home.SkyColorBean
import com.dormevo.memo.strsky.ui.home.SkyIconBean
import com.dormevo.memo.strsky.ui.home.SkyNoteDaoBean
import com.dormevo.memo.strsky.ui.home.SkyNoteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class NotesTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)
    /**
     * Moves the main looper's clock on by 600 ms and runs any delayed messages due in that span.
     * The tests call it between consecutive taps and before reading layout.
     */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun texts(main: Activity) = Screens.dumpTexts(main.v<RecyclerView>(R.id.rv_note))
    /**
     * Taps the control, then builds the activity it started with launchNext.
     */
    private fun open(main: Activity, id: Int): Activity { tap(main.v(id)); return launchNext(main) }
    private fun stored() = SkyNoteUtils.getNoteList()

    /** Waits for the receiver's background work (the one place a short poll is allowed). */
    private fun waitFor(what: () -> Boolean) {
        // Runs up to 250 rounds of idle, check and 20 ms sleep, about five seconds in all. A check
        // that throws counts as false, so reading a note or view that does not exist yet simply
        // retries.
        for (i in 0 until 250) { Screens.idle(); if (runCatching(what).getOrDefault(false)) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    private fun dialogFragment(a: Activity, tag: String) = (a as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun note(id: Int, text: String, time: Long = 0, days: Int = 0) = SkyNoteDaoBean(1).apply {
        // Builds a note bean with the given id, text, time and days, for inserting straight
        // through SkyNoteUtils without the editor.
        this.id = id; noteContent = text; this.time = time; this.days = days
    }

    @Test
    fun addNoteWithColourIconLabelAndPin() {
        val main = launch(MainActivity::class.java)
        val first = open(main, R.id.tv_add_note)
        first.v<EditText>(R.id.et_content).setText("交电费")
        tap(first.v(R.id.tv_save))
        assertTrue(first.isFinishing)
        // The first save must finish the editor and refresh the list of the main activity, which
        // is still alive.
        assertEquals(listOf("交电费"), texts(main))

        pause()
        val editor = open(main, R.id.tv_add_note)
        assertEquals("添加笔记", editor.v<TextView>(R.id.tv_title).text.toString())
        editor.v<EditText>(R.id.et_content).setText("买牛奶")
        tap(editor.v(R.id.tv_select_color))
        val swatches = dialogView(R.id.ll_colors) as ViewGroup
        // All five colour swatches must lie within the row's width, so a layout that pushes one
        // off the screen fails here.
        assertTrue((0 until 5).all { swatches.getChildAt(it).left >= 0 && swatches.getChildAt(it).right <= swatches.width })
        touch(swatches.getChildAt(1))
        tap(editor.v(R.id.tv_select_icon))
        // Peeked before launchNext consumes it, so its intent can be handed to receiveResult
        // together with the icon screen's result.
        val request = shadowOf(editor).peekNextStartedActivityForResult()
        val icons = launchNext(editor)
        tap(icons.v<RecyclerView>(R.id.rv_icon).getChildAt(1))
        assertTrue(icons.isFinishing)
        shadowOf(editor).receiveResult(request.intent, shadowOf(icons).resultCode, shadowOf(icons).resultIntent)
        tap(editor.v(R.id.tv_select_label))
        tap((dialogView(R.id.ll_labels) as ViewGroup).getChildAt(1))
        tap(editor.v(R.id.iv_zd))
        tap(editor.v(R.id.tv_save))
        // The second note gets id 2. Its colour id 2, its icon and its label come from child 1 of
        // the swatch row, the icon list and the label list.
        val saved = SkyNoteUtils.getNoteWithId(2)!!
        assertEquals(listOf("买牛奶", 2, R.mipmap.ic_learn, "工作", true),
            listOf(saved.noteContent, saved.colorBean!!.id, saved.iconBean!!.iconId, saved.noteLabel, saved.isZD))
        // The new note is listed above the first one.
        assertEquals(listOf("买牛奶", "交电费"), texts(main))
    }

    @Test
    fun addChecklistTickEditDrag() {
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_list)
        // Each item is typed into this box and committed with iv_add_success, with a pause after
        // each add.
        val box = editor.v<EditText>(R.id.et_list)
        for (item in listOf("鸡蛋", "面包", "牛奶")) {
            box.setText(item); tap(editor.v(R.id.iv_add_success)); pause()
        }
        val rv = editor.v<RecyclerView>(R.id.rcv_list)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        tap(row(2).findViewById<CheckBox>(R.id.cb_qd))
        row(1).findViewById<EditText>(R.id.et_qd).setText("全麦面包")
        // Simulates a drag by calling the ItemTouchHelper callback's onMove directly, read from
        // its mCallback field, which swaps rows 0 and 1 without a touch gesture.
        val helper = rv.getItemDecorationAt(0) as ItemTouchHelper
        ReflectionHelpers.getField<ItemTouchHelper.Callback>(helper, "mCallback")
            .onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        Screens.idle()
        // Text left in the box at save time is kept as a last item, giving four items although
        // only three were added.
        box.setText("果汁")
        tap(editor.v(R.id.tv_save))
        val saved = stored().single()
        // After the drag, the edited bread row comes first. Only the ticked milk row is done, so
        // the checklist as a whole is not complete.
        assertEquals(listOf("全麦面包", "鸡蛋", "牛奶", "果汁"), saved.qd!!.map { it.qdContent })
        assertEquals(listOf(false, false, true, false), saved.qd!!.map { it.isDui })
        assertFalse(saved.isComplate)
        // The main list shows a checklist as a single text, one line per item, each line starting
        // with a ticked or unticked box.
        assertEquals(listOf("☐ 全麦面包\n☐ 鸡蛋\n☑ 牛奶\n☐ 果汁"), texts(main))
    }

    @Test
    fun editThenDeleteAStoredNote() {
        val orange = SkyColorBean(3, R.color.note_color_orange, R.color.note_color_orange, R.color.note_color_orange)
        // Stored pinned, orange, with an icon and a time one hour ahead, so the editor must load
        // each of these.
        SkyNoteUtils.insertNote(note(5, "旧文字", System.currentTimeMillis() + 3_600_000L).apply { isZD = true; colorBean = orange; iconBean = SkyIconBean(R.mipmap.ic_work) })
        val main = launch(MainActivity::class.java)
        tap(main.v<RecyclerView>(R.id.rv_note).getChildAt(0))
        val editor = launchNext(main)
        assertEquals("编辑笔记", editor.v<TextView>(R.id.tv_title).text.toString())
        pause()
        // Once laid out, the title must end before the pin icon begins.
        assertTrue(editor.v<View>(R.id.tv_title).right <= editor.v<View>(R.id.iv_zd).left)
        assertEquals("旧文字", editor.v<EditText>(R.id.et_content).text.toString())
        assertEquals(R.mipmap.note_pin_on, shadowOf(editor.v<ImageView>(R.id.iv_zd).drawable).createdFromResId)
        assertEquals(R.mipmap.ic_work, shadowOf(editor.v<ImageView>(R.id.iv_note_icon).drawable).createdFromResId)
        assertEquals(context.getColor(R.color.note_color_orange), (editor.v<View>(R.id.ll_select_bg).background as ColorDrawable).color)
        editor.v<EditText>(R.id.et_content).setText("新文字")
        tap(editor.v(R.id.iv_zd))
        tap(editor.v(R.id.tv_save))
        val saved = stored().single()
        // Editing keeps id 5. The tapped pin clears pinning, and the colour stays unchanged.
        assertEquals(listOf(5, "新文字", false, 3), listOf(saved.id, saved.noteContent, saved.isZD, saved.colorBean!!.id))
        // Saving a note whose time lies ahead leaves exactly one alarm scheduled for it.
        assertEquals(1, alarms().scheduledAlarms.size)
        assertEquals(listOf("新文字"), texts(main))

        tap(main.v<RecyclerView>(R.id.rv_note).getChildAt(0))
        val again = launchNext(main)
        tap(again.v(R.id.iv_delete))
        assertEquals("确定删除这条笔记吗？", (dialogView(R.id.tv_message) as TextView).text.toString())
        tap(dialogView(R.id.tv_confirm))
        assertTrue(again.isFinishing)
        assertTrue(stored().isEmpty())
        // Deleting the note also cancels its alarm.
        assertTrue(alarms().scheduledAlarms.isEmpty())
        assertEquals(listOf<String>(), texts(main))
    }

    @Test
    fun backArrowAsksThenLeavesWithoutSaving() {
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_note)
        editor.v<EditText>(R.id.et_content).setText("草稿")
        tap(editor.v(R.id.iv_back))
        // The first back tap only asks. Confirming leaves without storing the draft.
        assertFalse(editor.isFinishing)
        tap(dialogView(R.id.tv_confirm))
        assertTrue(editor.isFinishing)
        assertTrue(stored().isEmpty())
        assertEquals(listOf<String>(), texts(main))
    }

    @Test
    fun emptyNoteAndEmptyChecklistAreRefused() {
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_note)
        // Spaces and newlines alone count as empty for a note, as spaces do for a checklist item.
        editor.v<EditText>(R.id.et_content).setText(" \n ")
        tap(editor.v(R.id.tv_save))
        assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        pause()
        val list = open(main, R.id.tv_add_list)
        list.v<EditText>(R.id.et_list).setText("  ")
        tap(list.v(R.id.tv_save))
        assertEquals("清单不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(list.isFinishing)
        assertTrue(stored().isEmpty())
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; used to
     * find a day cell in the calendar.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** The reminder dialog's time, turned on the time picker's wheels. */
    private fun pickTime(remind: Dialog, hour: Int, minute: Int) {
        tap(remind.findViewById(R.id.tv_remind_time))
        val clock = ShadowDialog.getLatestDialog()
        // Sets the wheels' item indices directly, and the checks below expect index 9 and 30 to
        // read as 09:30.
        clock.findViewById<WheelView>(R.id.hour).currentItem = hour
        clock.findViewById<WheelView>(R.id.min).currentItem = minute
        tap(clock.findViewById(R.id.tv_confirm))
    }

    @Test
    fun reminderSetInTheEditorFiresAndIKnowCompletesTheNote() {
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_note)
        editor.v<EditText>(R.id.et_content).setText("看牙医")
        tap(editor.v(R.id.tv_select_remind))
        val remind = ShadowDialog.getLatestDialog()
        tap(remind.findViewById(R.id.tv_remind_date))
        val calendar = ShadowDialog.getLatestDialog()
        fun shown(id: Int) = calendar.findViewById<TextView>(id).text.toString()
        val today = Calendar.getInstance()
        // The first day of next month. The right arrow is expected to show that month with day 1
        // selected, and the left arrow to return to today.
        val next = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        tap(calendar.findViewById(R.id.iv_right))
        assertEquals("${next[Calendar.YEAR]}.${next[Calendar.MONTH] + 1}", shown(R.id.tv_solar))
        assertTrue(shown(R.id.tv_date).startsWith("${next[Calendar.MONTH] + 1}月1日"))
        tap(calendar.findViewById(R.id.iv_left))
        assertTrue(shown(R.id.tv_date).startsWith("${today[Calendar.MONTH] + 1}月${today[Calendar.DAY_OF_MONTH]}日"))
        tap(calendar.findViewById(R.id.iv_right))
        // Back in next month, day 15 is found by its text in the calendar view and tapped.
        tap(find(calendar.findViewById(R.id.calendarView), "15")!!)
        tap(calendar.findViewById(R.id.tv_confirm))
        pickTime(remind, 9, 30)
        // Turns next into the expected trigger: the 15th of next month at 09:30:00.000 local time.
        next.set(Calendar.DAY_OF_MONTH, 15); next.set(Calendar.HOUR_OF_DAY, 9); next.set(Calendar.MINUTE, 30); next.set(Calendar.SECOND, 0); next.set(Calendar.MILLISECOND, 0)
        val day = SimpleDateFormat("yyyy年MM月dd日").format(next.time)
        assertEquals("提醒日期：$day", remind.findViewById<TextView>(R.id.tv_remind_date).text.toString())
        assertEquals("提醒时间：09:30", remind.findViewById<TextView>(R.id.tv_remind_time).text.toString())
        tap(remind.findViewById(R.id.tv_confirm))
        tap(editor.v(R.id.tv_save))

        val alarm = alarms().peekNextScheduledAlarm()!!
        // The trigger must be within two seconds of that time, and the receiver intent must carry
        // note_id 1, the first note's id.
        assertTrue(abs(alarm.triggerAtTime - next.timeInMillis) < 2000)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(listOf(SkyAlarmReceiver::class.java.name, 1), listOf(fired.component!!.className, fired.getIntExtra("note_id", -1)))
        // The editor is closed before firing, leaving main as the activity where the dialog
        // fragment is looked up.
        close(editor)
        fireNextAlarm()
        waitFor { dialogFragment(main, "SkyNoteRemindDialog")?.view != null }
        val dialog = dialogFragment(main, "SkyNoteRemindDialog")!!.requireView()
        assertEquals("看牙医", dialog.findViewById<TextView>(R.id.tv_note_title).text.toString())
        assertEquals(day, dialog.findViewById<TextView>(R.id.tv_note_time).text.toString())
        tap(dialog.findViewById(R.id.dialog_schedule_remind_i_know))
        // The i-know button must mark the note complete in storage, and waitFor polls until that
        // write shows.
        waitFor { SkyNoteUtils.getNoteWithId(1)!!.isComplate }
    }

    @Test
    fun everyDayReminderComesBackEachDayUntilIKnow() {
        // Local time is 10:00, so the 8:00 picked below has already passed today.
        setLocalTime(10, 0)
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_note)
        editor.v<EditText>(R.id.et_content).setText("吃药")
        tap(editor.v(R.id.tv_select_remind))
        val remind = ShadowDialog.getLatestDialog()
        pickTime(remind, 8, 0)
        tap(remind.findViewById(R.id.rb_everyday))
        tap(remind.findViewById(R.id.tv_confirm))
        tap(editor.v(R.id.tv_save))
        close(editor)
        // 8:00 has passed today: the first reminder is tomorrow at 8:00.
        fun nextIn() = alarms().peekNextScheduledAlarm()?.let { it.triggerAtTime - System.currentTimeMillis() }
        // From 10:00 today to 8:00 tomorrow is 22 hours, checked to within 2 s.
        assertEquals(22 * 3_600_000.0, nextIn()!!.toDouble(), 2000.0)
        // It fires, shows, and sets the next day's at 8:00.
        fireNextAlarm()
        waitFor { dialogFragment(main, "SkyNoteRemindDialog")?.view != null && nextIn() != null }
        // The re-armed alarm is measured from the current clock, so it is again 22 hours ahead.
        assertEquals(22 * 3_600_000.0, nextIn()!!.toDouble(), 2000.0)
        tap(dialogFragment(main, "SkyNoteRemindDialog")!!.requireView().findViewById(R.id.dialog_schedule_remind_i_know))
        waitFor { SkyNoteUtils.getNoteWithId(1)!!.isComplate }
        // Completed: the next firing sets nothing more.
        fireNextAlarm()
        // There is nothing to poll for when an alarm is absent, so a fixed 300 ms sleep gives the
        // receiver time before the check.
        Thread.sleep(300)
        assertEquals(null, nextIn())
    }

    @Test
    fun laterOffersSixDelays() {
        val note = note(1, "开会")
        SkyNoteUtils.insertNote(note)
        val main = launch(MainActivity::class.java)
        // Sets the first alarm. Each loop round then fires it, snoozes, and expects the next alarm
        // to be set by the chosen delay.
        SkyAlarmConfig.setupNoteClock(note, 60)
        val options = listOf(R.id.tv_delay_one to 5, R.id.tv_delay_two to 15, R.id.tv_delay_three to 30,
            R.id.tv_delay_four to 60, R.id.tv_delay_five to 180, R.id.tv_delay_six to 300)
        for ((option, minutes) in options) {
            fireNextAlarm()
            waitFor { dialogFragment(main, "SkyNoteRemindDialog")?.view != null }
            tap(dialogFragment(main, "SkyNoteRemindDialog")!!.requireView().findViewById(R.id.dialog_schedule_remind_ten_late))
            val delay = dialogFragment(main, "SkyNoteRemindDelayDilalog")!!.requireView()
            tap(delay.findViewById(option))
            tap(delay.findViewById(R.id.tv_confim))
            // The expected trigger is now plus the option's minutes; for example, 15 minutes is
            // 900 000 ms, with a 2 s tolerance.
            val expected = System.currentTimeMillis() + minutes * 60_000L
            assertTrue("$minutes min", abs(alarms().peekNextScheduledAlarm()!!.triggerAtTime - expected) < 2000)
            // Choosing a delay must dismiss both dialogs, so the next round finds fresh ones.
            assertEquals(listOf(null, null), listOf(dialogFragment(main, "SkyNoteRemindDialog"), dialogFragment(main, "SkyNoteRemindDelayDilalog")))
        }
    }

    @Test
    fun receiverSkipsCompletedUnknownAndFutureDailyNotesAndNotifiesWithNoScreen() {
        enableNotifications()
        val now = System.currentTimeMillis()
        // Three stored notes: one completed, one timed a day ahead with days 127 (the seven low
        // bits), and one timed now. Note 9 is never stored.
        val notes = listOf(note(1, "完成的").apply { isComplate = true }, note(2, "明天的", now + 86_400_000L, 127), note(3, "今天的", now, 127))
        notes.forEach { SkyNoteUtils.insertNote(it) }
        // Each note's alarm is set and fired in turn with no activity launched, and a single
        // notification must result.
        for (n in notes + note(9, "没存的")) {
            SkyAlarmConfig.setupNoteClock(n, 60)
            fireNextAlarm()
        }
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor { manager.allNotifications.isNotEmpty() }
        // The notification's custom content view is inflated, and its texts must include today's
        // date.
        val shown = Screens.dumpTexts(manager.allNotifications.single().contentView.apply(context, null))
        assertTrue(shown.contains(SimpleDateFormat("yyyy年MM月dd日").format(now)))
    }

    @Test
    fun newIdFollowsTheLargestAndAnAllTickedChecklistIsComplete() {
        // Ids 7 and 3 are stored out of order. The new checklist must take 8, one above the
        // largest, rather than the count plus one.
        SkyNoteUtils.insertNote(note(7, "七"))
        SkyNoteUtils.insertNote(note(3, "三"))
        val main = launch(MainActivity::class.java)
        val editor = open(main, R.id.tv_add_list)
        for (item in listOf("甲", "乙")) {
            editor.v<EditText>(R.id.et_list).setText(item); tap(editor.v(R.id.iv_add_success)); pause()
        }
        val rv = editor.v<RecyclerView>(R.id.rcv_list)
        for (i in 0..1) tap(rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.cb_qd))
        tap(editor.v(R.id.tv_save))
        assertTrue(SkyNoteUtils.getNoteWithId(8)!!.isComplate)
        assertEquals(listOf("三", "七", "☑ 甲\n☑ 乙"), texts(main))
    }
}
