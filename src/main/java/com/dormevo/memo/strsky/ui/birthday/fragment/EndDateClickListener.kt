/*
 * Mirrors the begin-date click handler. It builds a new mode-2 date dialog seeded with the current
 * begin and end fields, keeps it on the fragment, and routes its confirm callback to
 * EndDateSelectListener.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import com.dormevo.memo.strsky.ui.birthday.dialog.BeginEndSettingDateDialog

import com.dormevo.memo.strsky.util.ClickBinder

internal class EndDateClickListener(val fragment: AddScheduleFragment) : ClickBinder.OnEventClickListener{
    override fun onEventClick() {
        fragment.beginEndSettingDateDialog = BeginEndSettingDateDialog(
            fragment.requireContext(),
            2,
            fragment.mBeginYear,
            fragment.mBeginMonth,
            fragment.mBeginDay,
            fragment.mBeginHour,
            fragment.mBeginMinute,
            fragment.mEndYear,
            fragment.mEndMonth,
            fragment.mEnDay,
            fragment.mEndHour,
            fragment.mEndMinute
        )
        fragment.beginEndSettingDateDialog?.setOnSelectButtonListener(EndDateSelectListener(this))
        fragment.beginEndSettingDateDialog?.show()
    }

}
