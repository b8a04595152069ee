/*
 * Keeps the shown year and month plus an optional selected [year, month, day], and every change
 * rebuilds all rows from scratch through showMonth. setInitDate and setSingleDate only store
 * values, so init or a navigation call must follow before anything is drawn. lastMonth and
 * nextMonth wrap the year and then report the page position to the pager listener, while
 * toSpecifyDate and today jump to a date and select it without reporting. A tap on a day stores
 * the selection, redraws, and then passes a DateBean to the single-choose listener.
 */
package com.dormevo.memo.strsky.calcore.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.calcore.bean.DateBean
import java.util.Calendar

/**
 * 单月日历：一行星期，下面每行 7 天，点击某天选中它。
 * Months are 1-based. The page position is year * 12 + month - 1, so it grows going forward.
 */
class CalendarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var year = 0
    private var month = 0
    /**
     * Null means no day is highlighted; a selection in another month highlights nothing on the
     * shown page.
     */
    private var selected: IntArray? = null
    private var singleChooseListener: ((View, DateBean) -> Unit)? = null
    private var pagerChangeListener: ((Int, IntArray) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /** "y.m" */
    fun setInitDate(date: String): CalendarView {
        // "2024.3" gives year 2024 and month 3, and a string without a dot makes split[1] throw.
        val split = date.split(".")
        year = split[0].toInt()
        month = split[1].toInt()
        return this
    }

    /** "y.m.d" */
    fun setSingleDate(date: String): CalendarView {
        // "2024.3.7" gives [2024, 3, 7], compared entry by entry against each drawn day.
        selected = date.split(".").map { it.toInt() }.toIntArray()
        return this
    }

    fun init() {
        showMonth()
    }

    fun setOnSingleChooseListener(listener: (View, DateBean) -> Unit) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: (Int, IntArray) -> Unit) {
        pagerChangeListener = listener
    }

    fun toSpecifyDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        selected = intArrayOf(year, month, day)
        showMonth()
    }

    fun lastMonth() {
        // January 2024 steps back to December 2023, which is page 2023 * 12 + 11 = 24287.
        if (month == 1) {
            year--
            month = 12
        } else {
            month--
        }
        showMonth()
        // Redrawing happens before the report, so the listener sees the new month already drawn.
        pagerChangeListener?.invoke(year * 12 + month - 1, intArrayOf(year, month))
    }

    fun nextMonth() {
        // December 2024 steps on to January 2025, which is page 2025 * 12 + 0 = 24300.
        if (month == 12) {
            year++
            month = 1
        } else {
            month++
        }
        showMonth()
        pagerChangeListener?.invoke(year * 12 + month - 1, intArrayOf(year, month))
    }

    fun today() {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the + 1.
        toSpecifyDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }

    private fun showMonth() {
        // Every child is removed, including the weekday row, which is rebuilt below.
        removeAllViews()
        val week = newRow()
        for (name in arrayOf("日", "一", "二", "三", "四", "五", "六")) {
            week.addView(newCell(name))
        }
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Clearing first leaves only the year, month and day set, so DAY_OF_WEEK is computed for
        // exactly the 1st.
        calendar.set(year, month - 1, 1)
        // Sunday first: the first row starts with blanks up to the weekday of the 1st.
        val offset = calendar[Calendar.DAY_OF_WEEK] - 1
        // March 2024 begins on a Friday, so DAY_OF_WEEK is 6 and five blank cells come first.
        val lastDay = CalendarUtils.getLastDayOfMonth(year, month)
        var row = newRow()
        for (i in 0 until offset) {
            row.addView(newCell(""))
        }
        for (day in 1..lastDay) {
            // A new row starts once the current one holds 7 cells, so blanks and days together
            // fill whole weeks.
            if (row.childCount == 7) {
                row = newRow()
            }
            val cell = newCell(day.toString())
            // The local copy lets the mutable field be smart-cast to non-null.
            val sel = selected
            if (sel != null && sel[0] == year && sel[1] == month && sel[2] == day) {
                cell.setBackgroundColor(resources.getColor(R.color.colorAccent))
                cell.setTextColor(resources.getColor(R.color.white))
            }
            cell.setOnClickListener {
                // The lambda captures the fields when it runs; every change of month redraws, so
                // they still match the drawn page.
                selected = intArrayOf(year, month, day)
                showMonth()
                // Inside this lambda, this is the CalendarView, so the listener gets the calendar,
                // not the tapped cell.
                singleChooseListener?.invoke(this, DateBean(intArrayOf(year, month, day)))
            }
            row.addView(cell)
        }
        // The last row is padded with blanks so each of its cells keeps a seventh of the width.
        while (row.childCount < 7) {
            row.addView(newCell(""))
        }
    }

    private fun newRow(): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        // Height 0 with weight 1 gives every row, the weekday row included, an equal share of the
        // height.
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        return row
    }

    private fun newCell(text: String): TextView {
        val cell = TextView(context)
        cell.text = text
        cell.gravity = Gravity.CENTER
        cell.setTextColor(resources.getColor(R.color.text_primary))
        // Width 0 with weight 1 gives each of the 7 cells an equal share of the row.
        cell.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        return cell
    }
}
