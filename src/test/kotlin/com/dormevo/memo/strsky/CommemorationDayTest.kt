/*
 * Checks that a commemoration-day alarm reaches the user. setUp stores one day, and each test then
 * schedules its clock through Config. With MainActivity launched, the fired alarm must show a
 * dialog with the anniversary text. With no activity and notifications enabled, it must post one
 * notification and no dialog. Cancelling with the same second argument must clear the scheduled
 * alarm.
 */
package com.dormevo.memo.strsky

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.CommemorationDay
import com.dormevo.memo.strsky.ui.birthday.CommemorationDayUtils
import com.dormevo.memo.strsky.ui.birthday.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommemorationDayTest : AppTest() {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shared by setUp and all three tests, so every Config call refers to a day that is already
     * stored.
     */
    private val day = CommemorationDay(5, "结婚")

    @Before
    fun setUp() {
        CommemorationDayUtils.insertCommemorationDay(day)
    }

    @Test
    fun alarmShowsTheDialogWithTheAppInFront() {
        launch(MainActivity::class.java)
        Config.setupCommemorationDayClock(day, 0, 60)
        fireNextAlarm()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("今天是结婚周年纪念日", dialog.findViewById<TextView>(R.id.dialog_remind_message).text.toString())
    }

    @Test
    fun alarmPostsANotificationWithNoActivity() {
        enableNotifications()
        Config.setupCommemorationDayClock(day, 3, 60)
        fireNextAlarm()
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        // No activity was launched here, so the dialog path must not run alongside the
        // notification.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cancelRemovesTheAlarm() {
        Config.setupCommemorationDayClock(day, 7, 60)
        assertEquals(1, alarms().scheduledAlarms.size)
        // The cancel passes the same 7 that the setup used, and that pairing is expected to find
        // the one alarm.
        Config.cancelCommemorationDayClock(day, 7)
        assertEquals(0, alarms().scheduledAlarms.size)
    }
}
