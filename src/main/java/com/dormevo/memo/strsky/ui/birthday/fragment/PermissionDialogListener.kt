/*
 * Handles the two buttons of the storage-permission reminder dialog. Cancel goes on to the
 * add-schedule step anyway, and open launches the system app-details settings page for this app.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.dormevo.memo.strsky.ui.birthday.dialog.TTCancelReminderDialog

internal class PermissionDialogListener(private val owner: PermissionResultConsumer<*>) :
    TTCancelReminderDialog.Linsten {
    override fun cancel() {
        owner.fragment.toAddSchedule()
    }

    override fun open() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" scheme URI names the app by its package name, so the settings screen opens
        // on this app's own page.
        intent.data = Uri.fromParts("package", owner.fragment.requireActivity().packageName, null)
        owner.fragment.startActivity(intent)
    }
}
