package com.dormevo.memo.strsky.ui.birthday.fragment

import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.dialog.BeginEndSettingDateDialog

/**
 * Handles the end-time choice. The branch on isCheck decides between storing it and clearing it.
 */
internal class EndDateSelectListener(private val owner: EndDateClickListener) :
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
        if (isCheck) {
            owner.fragment.mEndYear = year
            owner.fragment.mEndMonth = month
            owner.fragment.mEnDay = day
            owner.fragment.mEndHour = hour
            owner.fragment.mEndMinute = minute
            val add_schedule_end_time_date: TextView =
                owner.fragment.view!!.findViewById(R.id.add_schedule_end_time_date)
            add_schedule_end_time_date.text =
                owner.fragment.mEndYear.toString() + "-" + owner.fragment.mEndMonth + "-" + owner.fragment.mEnDay + "  " + owner.fragment.mEndHour + ":" + owner.fragment.decimalFormat
                    .format(
                        owner.fragment.mEndMinute
                    )
        } else {
            // All zeros with empty text stand for having no end time, the same state the begin
            // listener sets for isMoreThan.
            owner.fragment.mEndYear = 0
            owner.fragment.mEndMonth = 0
            owner.fragment.mEnDay = 0
            owner.fragment.mEndHour = 0
            owner.fragment.mEndMinute = 0
            val add_schedule_end_time_date: TextView =
                owner.fragment.view!!.findViewById(R.id.add_schedule_end_time_date)
            add_schedule_end_time_date.text = ""
        }
    }
}
