/*
 * On each click this builds a new date dialog in mode 1, seeded with the fragment's current begin
 * and end fields. It stores the dialog on the fragment, wires its confirm callback to
 * BeginDateSelectListener, and shows it.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import com.dormevo.memo.strsky.ui.birthday.dialog.BeginEndSettingDateDialog

import com.dormevo.memo.strsky.util.ClickBinder

internal class BeginDateClickListener(val fragment: AddScheduleFragment) : ClickBinder.OnEventClickListener {
    override fun onEventClick() {
        // The end fields are passed too, so the dialog can compare the two times.
        // EndDateClickListener passes 2 here instead of 1.
        fragment.beginEndSettingDateDialog = BeginEndSettingDateDialog(
            fragment.requireContext(),
            1,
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
        fragment.beginEndSettingDateDialog?.setOnSelectButtonListener(BeginDateSelectListener(this))
        fragment.beginEndSettingDateDialog?.show()
    }

}
