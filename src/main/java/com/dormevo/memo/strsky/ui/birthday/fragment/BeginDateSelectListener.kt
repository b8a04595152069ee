/*
 * Takes the begin time confirmed in the dialog, writes it into the fragment's begin fields and
 * shows it in the begin text view. The isCheck value is ignored. When isMoreThan is set, it also
 * clears the end time. It then refreshes reminder and repeat state.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.dialog.BeginEndSettingDateDialog

internal class BeginDateSelectListener(private val owner: BeginDateClickListener) :
    BeginEndSettingDateDialog.OnSelectButtonListener {
    override fun sure(
        isCheck: Boolean,
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        isMoreThan: Boolean
    ) {
        // The begin fields are written first so that the label below and the two refresh calls at
        // the end all read the new time.
        owner.fragment.mBeginYear = year
        owner.fragment.mBeginMonth = month
        owner.fragment.mBeginDay = day
        owner.fragment.mBeginHour = hour
        owner.fragment.mBeginMinute = minute
        val add_schedule_begin_time_date: TextView =
            owner.fragment.view!!.findViewById(R.id.add_schedule_begin_time_date)
        // Only the minute goes through the fragment's decimalFormat. Year, month, day and hour
        // print as plain numbers, with two spaces between the date and the time.
        add_schedule_begin_time_date.text =
            owner.fragment.mBeginYear.toString() + "-" + owner.fragment.mBeginMonth + "-" + owner.fragment.mBeginDay + "  " + owner.fragment.mBeginHour + ":" + owner.fragment.decimalFormat
                .format(
                    owner.fragment.mBeginMinute
                )
        // With isMoreThan set, the end time is reset to zeros and its text emptied.
        if (isMoreThan) {
            owner.fragment.mEndYear = 0
            owner.fragment.mEndMonth = 0
            owner.fragment.mEnDay = 0
            owner.fragment.mEndHour = 0
            owner.fragment.mEndMinute = 0
            val add_schedule_end_time_date: TextView =
                owner.fragment.view!!.findViewById(R.id.add_schedule_end_time_date)
            add_schedule_end_time_date.text = ""
        }
        //初始化提前提醒内容
        owner.fragment.initScheduleRemind()
        //重复状态重新计算
        owner.fragment.initRepeatState(owner.fragment.repeatState)
    }
}
