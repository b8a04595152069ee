/*
 * Receives a single permission result. If the permission was granted it goes straight to
 * toAddSchedule. If not, it shows a reminder dialog whose buttons PermissionDialogListener
 * handles, and both of that dialog's paths lead back to the fragment.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import com.dormevo.memo.strsky.ui.birthday.dialog.TTCancelReminderDialog

import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

internal class PermissionResultConsumer<T>(val fragment: AddScheduleFragment) :
    Consumer<Permission?> {
    override fun accept(permission: Permission?) {
        // A null permission throws here because of the !! operator.
        if (permission!!.granted) {
            fragment.toAddSchedule()
        } else {
            val dialog = TTCancelReminderDialog(
                fragment.requireActivity(), "为确保日程正常提醒，需要您授权相应的储存权限！"
            )
            dialog.setOpenListen(PermissionDialogListener(this))
            dialog.show()
        }
    }
}
