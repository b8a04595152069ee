/*
 * Shows a month calendar in a dialog, lets the user pick one day, and reports it on confirm. The
 * chosen year, month and day sit in three fields that setDate updates together with the header
 * texts. The initial values, day taps and month paging all go through setDate. Page changes call
 * adjustPage to move the selection into the shown month, and the confirm button passes the stored
 * fields to the OnDateSelectedListener.
 */
package app.ui.common.dialog.picker

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.ZSCalendarUtil
import com.dormevo.memo.strsky.calcore.view.CalendarUtils
import com.dormevo.memo.strsky.calcore.view.CalendarView
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil

class CalendarDialog(val activity: Activity, year: Int, month: Int, day: Int) :
    BaseSkyDialog(activity) {
    /**
     * Only setDate writes these, so they always match what the header shows and what confirm
     * reports.
     */
    var year = year
        private set
    var month = month
        private set
    var day = day
        private set
    /**
     * Today's date as indexes 0, 1, 2 = year, month, day, read once when the dialog is built;
     * adjustPage compares against it.
     */
    private var currentDate = ZSCalendarUtil.getCurrentDate()
    /**
     * Last pager position seen; comparing a new position with it gives the paging direction.
     */
    private var currentPage = -1

    override fun init() {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setDate(year, month, day)
        // The view takes the start month as a "year.month" string and the selected day as
        // "year.month.day" before init().
        findViewById<CalendarView>(R.id.calendarView).setInitDate("$year.$month")
            .setSingleDate("$year.$month.$day").init()
        findViewById<CalendarView>(R.id.calendarView).setOnSingleChooseListener { _, bean ->
            findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(bean.solar!![0], bean.solar!![1], bean.solar!![2])
            setDate(bean.solar!![0], bean.solar!![1], bean.solar!![2])
        }
        // Paging back or forward moves the selection into the newly shown month
        findViewById<CalendarView>(R.id.calendarView).setOnPagerChangeListener { position, date ->
            when {
                position < currentPage ->
                    adjustPage(date[0], date[1], "past")
                position > currentPage ->
                    adjustPage(date[0], date[1], "future")
            }
            currentPage = position
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).lastMonth()
        }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).nextMonth()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With no listener set, the tap neither reports the date nor closes the dialog.
            listener?.let {
                it.onDateSelected(year, month, day)
                dismiss()
            }
        }
    }

    // Selects today in the current month, else the last day ("past") or the first day ("future")
    fun adjustPage(year: Int, month: Int, type: String) {
        // Example: if today is in month 6, paging onto month 6 from either side selects today,
        // paging forward to month 7 selects its day 1, and paging back to month 5 selects its last
        // day.
        if (currentDate!![0] == year && currentDate!![1] == month) {
            findViewById<CalendarView>(R.id.calendarView).today()
            setDate(currentDate!![0], currentDate!![1], currentDate!![2])
        } else {
            when (type) {
                "past" -> {
                    findViewById<CalendarView>(R.id.calendarView)
                        .toSpecifyDate(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                    setDate(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                }
                "future" -> {
                    findViewById<CalendarView>(R.id.calendarView).toSpecifyDate(year, month, 1)
                    setDate(year, month, 1)
                }
            }
        }
    }

    private fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        findViewById<TextView>(R.id.tv_year).text = "${year}年"
        // The lunar text is appended right after the day in tv_date.
        val date = ZSLunarUtil.getLunarDate(year, month, day)
        findViewById<TextView>(R.id.tv_date).text = "${month}月${day}日$date"
        findViewById<TextView>(R.id.tv_solar).text = "$year.$month"
    }

    override fun getContentViewId() = R.layout.dialog_calendar

    override fun setWidthScale() = 0.8f
    override fun setExitAnim() = null
    override fun setEnterAnim() = null

    private var listener: OnDateSelectedListener? = null

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

}
