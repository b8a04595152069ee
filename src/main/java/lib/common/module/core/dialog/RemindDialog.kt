/*
 * Edits a reminder moment held in one Calendar and a days value. Date and time pickers change the
 * calendar and refresh both labels. The radio buttons switch days between 0 and
 * Config.EVERYDAY_BIT. Confirm reports the calendar's millis and days, then closes; cancel reports
 * nothing.
 */
package lib.common.module.core.dialog

import android.app.Activity
import android.widget.RadioButton
import android.widget.TextView
import app.ui.common.dialog.picker.CalendarDialog
import app.ui.common.dialog.picker.TimeDialog
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.dormevo.memo.strsky.ui.birthday.Config
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 设置提醒：日期、时间和重复（days 0 为一次，127 为每天）
 */
class RemindDialog(private val activity: Activity, time: Long, private var days: Int) : BaseSkyDialog(activity) {
    private var listener: OnRemindListener? = null
    /**
     * Starts at the current moment, then takes the passed time in init.
     */
    private val calendar: Calendar = Calendar.getInstance()

    init {
        // A time of 0 or below keeps the current moment.
        if (time > 0) {
            calendar.timeInMillis = time
        }
        // Clearing seconds and millis makes the reported time a whole minute, so 9:41:37.250
        // becomes 9:41:00.000.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    interface OnRemindListener {
        fun remindTime(time: Long, days: Int)
    }

    fun setOnRemindListener(listener: OnRemindListener) {
        this.listener = listener
    }

    override fun init() {
        showDateTime()
        findViewById<TextView>(R.id.tv_remind_date).setOnClickListener {
            // The picker takes a month counted from 1, so Calendar's zero-based month is raised by
            // one here and lowered again when the result comes back.
            val calendarDialog = CalendarDialog(activity, calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
            calendarDialog.setOnDateSelectedListener(object : CalendarDialog.OnDateSelectedListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // This set leaves hour and minute as they were.
                    calendar.set(year, month - 1, day)
                    showDateTime()
                }
            })
            calendarDialog.show()
        }
        findViewById<TextView>(R.id.tv_remind_time).setOnClickListener {
            val timeDialog = TimeDialog(activity)
            timeDialog.setOnTimeChangedListener(object : TimeDialog.OnTimeChangedListener {
                override fun onTimeChanged(h: Int, m: Int) {
                    // Only hour and minute change; the chosen date stays.
                    calendar.set(Calendar.HOUR_OF_DAY, h)
                    calendar.set(Calendar.MINUTE, m)
                    showDateTime()
                }
            })
            timeDialog.show()
            // The picker is preset to the calendar's current hour and minute.
            timeDialog.setTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
        }
        // Any days value other than EVERYDAY_BIT checks "once". A stored 5 shows as "once" but
        // stays 5 until a radio button is tapped.
        findViewById<RadioButton>(if (days == Config.EVERYDAY_BIT) R.id.rb_everyday else R.id.rb_once).isChecked = true
        findViewById<RadioButton>(R.id.rb_once).setOnClickListener { days = 0 }
        findViewById<RadioButton>(R.id.rb_everyday).setOnClickListener { days = Config.EVERYDAY_BIT }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The values come straight from the calendar and days, whatever the pickers left them
            // at; no check is made that the time is still ahead.
            listener?.remindTime(calendar.timeInMillis, days)
            dismiss()
        }
    }

    private fun showDateTime() {
        // The labels show the date as yyyy年MM月dd日 and the time as HH:mm, with two-digit month,
        // day, hour and minute.
        findViewById<TextView>(R.id.tv_remind_date).text = "提醒日期：" + SimpleDateFormat("yyyy年MM月dd日").format(calendar.time)
        findViewById<TextView>(R.id.tv_remind_time).text = "提醒时间：" + SimpleDateFormat("HH:mm").format(calendar.time)
    }

    override fun getContentViewId() = R.layout.new_dialog_remind
    override fun setWidthScale() = 0.85f
    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
