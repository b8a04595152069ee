/*
 * Handles an alarm broadcast by loading the note whose id comes in the "note_id" extra on an IO
 * coroutine, then reminding the user of it. Completed notes stop there. Notes whose days equal
 * Config.EVERYDAY_BIT first get their next clock set through SkyAlarmConfig, and are dropped when
 * their date lies after today. If the app is in the foreground with a current activity, a
 * SkyNoteRemindDialog is shown over it; otherwise, if notifications are enabled,
 * showActionNotification posts a custom-layout notification whose id is kept in DataStore between
 * calls.
 */
package com.dormevo.memo.strsky.alarm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.home.SkyNoteUtils
import com.dormevo.memo.strsky.utils.ActivityUtil
import common.support.core.core.storage.DataStore
import com.dormevo.memo.strsky.utils.isInForeground
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SkyAlarmReceiver : BroadcastReceiver() {

    /**
     * Set only in the foreground branch of onReceive, and lives only as long as this receiver
     * instance.
     */
    var SGScheduleRemindDialog: SkyNoteRemindDialog? = null

    /**
     * Replaced on every showActionNotification call; both branches of the version check assign it,
     * which the `!!` below relies on.
     */
    var builder: NotificationCompat.Builder? = null

    /**
     * True only when the given yyyy-MM-dd date is strictly later than today: a string for today
     * parses to the same midnight and gives false, while tomorrow gives true. Unparseable input
     * prints the trace and gives false.
     */
    private fun isAfterToday(needCompatDate: String): Boolean {
        val dateTimeFormatter = SimpleDateFormat("yyyy-MM-dd")

        val date_cal = Calendar.getInstance() // 获得当前时间

        // Formatting now and parsing it back drops the time of day, so the comparison is by whole
        // days.
        val date_string = dateTimeFormatter.format(date_cal.time)
        val date_a: Date
        try {
            date_a = dateTimeFormatter.parse(needCompatDate)
            val date_b = dateTimeFormatter.parse(date_string)

            return  date_a.getTime() > date_b.getTime()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }


    private fun showActionNotification(context: Context, content: String, time: String = "00:00") {
        // Notification ids cycle within 12..1001
        var id = DataStore.getInt("notifi_action_id")
        // For example, a stored 1000 becomes 1001, and on the next call 1001 is out of range and
        // resets to 12.
        if (id < 12 || id > 1000) {
            id = 12
        } else {
            id++
        }
        // Persisted so the next alarm, even one handled by a new receiver instance, continues from
        // this id.
        DataStore.putInt("notifi_action_id", id)

        val customView = RemoteViews(context.packageName, R.layout.sg_schedule_notification_small_view)
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        customView.setTextViewText(R.id.scheduleContentValueTvShow, content)
        customView.setTextViewText(R.id.scheduleWeekValueTvShow, time)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "Notifa"
        // Channels exist from API 26; repeat calls with the same channel id leave the existing
        // channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, context.getString(com.umeng.umzid.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            // Clearing the sound makes this channel post silently.
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            builder = NotificationCompat.Builder(context)
        }
        val noti: Notification = builder!!.setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setContent(customView)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(id, noti)
    }

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("AlarmReceiver", "SCHEDULE_ID")
        // The lookup and everything after it run in a new coroutine on Dispatchers.IO, so
        // onReceive returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A missing extra yields -1 as the id passed to the lookup.
                val noteWithId = SkyNoteUtils.getNoteWithId(intent.getIntExtra("note_id", -1))

                if (noteWithId?.isComplate == true) {
                    return@launch
                }

                // Notes with days 127 come back the next day at their time, and are skipped while
                // their date is still later than today.
                if (noteWithId?.days == Config.EVERYDAY_BIT) {
                    // The next clock is set before the date check, so it is scheduled even when
                    // this alarm is then skipped.
                    SkyAlarmConfig.setupDailyNoteClock(noteWithId, true)
                    val notifiDateStr = SimpleDateFormat("yyyy-MM-dd").format(noteWithId.time)
                    if (isAfterToday(notifiDateStr)) {
                        return@launch
                    }
                }

                if (noteWithId != null && !noteWithId.isComplate) {
                    // Foreground with a current activity shows a dialog; foreground without one,
                    // or background, falls back to a notification when notifications are enabled.
                    if (isInForeground(context)) {
                        if (ActivityUtil.getInstance().currentActivity() == null) {
                            if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                                val notifiDateStr = SimpleDateFormat("yyyy年MM月dd日").format(noteWithId.time)

                                // The note's date is formatted as year, month and day and shown in
                                // the notification's second text view.
                                showActionNotification(context, "您有1条提醒，日程即将开始", notifiDateStr)
                            }
                        } else {
                            SGScheduleRemindDialog = SkyNoteRemindDialog(ActivityUtil.getInstance().currentActivity(), noteWithId)
                            // The cast requires the current activity to be a FragmentActivity.
                            SGScheduleRemindDialog?.showDialog((ActivityUtil.getInstance().currentActivity() as FragmentActivity).supportFragmentManager)
                        }
                    } else {
                        if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                            val notifiDateStr = SimpleDateFormat("yyyy年MM月dd日").format(noteWithId.time)
                            showActionNotification(context, "您有1条提醒，日程即将开始", notifiDateStr)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
