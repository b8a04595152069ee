/*
 * Turns alarm broadcasts into reminders for a schedule, a birthday or a commemoration day, picking
 * the branch by which id extra the intent carries and checking them in that order. Each branch
 * loads its record through its utils class and builds the message text. If the app is in the
 * foreground and has a current activity, the message is shown as a dialog over it. Otherwise a
 * notification is posted through showActionNotification, but only when notifications are enabled.
 */
package com.dormevo.memo.strsky.ui.birthday.receiver

import android.annotation.SuppressLint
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

import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.BirthdayUtils
import com.dormevo.memo.strsky.ui.birthday.CommemorationDayUtils
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.alarm.SkyNotificationsUtils
import com.dormevo.memo.strsky.ui.birthday.dialog.RemindDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.ScheduleRemindDialog
import com.umeng.umzid.R

import java.text.DecimalFormat

import com.dormevo.memo.strsky.utils.ActivityUtil
import common.support.core.core.storage.DataStore

class BirthdayAlarmReceiver : BroadcastReceiver() {

    /**
     * Holds the builder from the latest notification; it is reassigned on each call and not
     * reused.
     */
    @JvmField
    var builder: NotificationCompat.Builder? = null
    /**
     * Holds the last birthday or commemoration dialog shown, so a later dialog replaces the
     * reference.
     */
    @JvmField
    var remindDialog: RemindDialog? = null
    @JvmField
    var scheduleRemindDialog: ScheduleRemindDialog? = null

    /**
     * Pads minutes to two digits, so 5 becomes "05".
     */
    @JvmField
    var decimalFormat = DecimalFormat("00")


    /**
     * 生成通知
     */
    private fun showActionNotification(context: Context, title: String, time: String = "00:00") {

        // 上次保存的id在12..1000之间时加1，否则从12开始
        val savedId: Int = DataStore.getInt("notifi_action_id")
        // The request code doubles as the notification id. A stored value of 12 gives 13 and 1000
        // gives 1001, while 1001 or any other value outside the range restarts at 12, so ids cycle
        // through 12..1001.
        var requestCode = 12
        if (savedId >= 12 && savedId <= 1000) {
            requestCode = savedId + 1
        }
        // This is saved before posting so the next alarm continues the sequence even if this
        // receiver instance is gone.
        DataStore.putInt("notifi_action_id", requestCode)

        val contentView = RemoteViews(context.packageName, R.layout.layout_alarm_content)
        //点击通知跳转的页面设置
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because the activity is launched from outside an activity context,
        // and CLEAR_TOP reuses MainActivity if it is already in the stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        // 其中requestCode是pendingIntent对象的唯一id，如果传入同一个id，那么通知栏的数量会保持不变，内容会根据最新的一条来更新通知
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        //数据设置
        contentView.setTextViewText(R.id.tvTitle, title)
        // Birthday and commemoration calls pass no time, so they show the default "00:00".
        contentView.setTextViewText(R.id.tvTime, time)

        //消息管理
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O, so older versions use the channel-less builder.
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val m_CHANNEL_ID = "Notifa"
            val notificationChannel = NotificationChannel(
                m_CHANNEL_ID,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // The channel is created without a sound.
            notificationChannel.setSound(null, null)

            // This runs on every notification with the same fixed id "Notifa"; creating a channel
            // that already exists does not reset the user's settings for it.
            manager.createNotificationChannel(notificationChannel)
            NotificationCompat.Builder(context, m_CHANNEL_ID)
        } else {
            NotificationCompat.Builder(context)
        }

        //创建通知
        val notification =
            builder!!.setSmallIcon(R.mipmap.icon_book)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_book))
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true)
                .build()

        // Because each call uses a new id, notifications stack instead of replacing each other
        // until the ids wrap.
        manager.notify(requestCode, notification)
    }

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("AlarmReceiver", "---------------------")

        //闹钟收到的是日程
        val extras = intent.extras
        // The schedule branch wins if several id extras are present. A missing schedule ends
        // processing. So does a remind list with exactly one entry of type 1.
        if (extras != null && extras.containsKey("schedule_id")) {
            Log.e("AlarmReceiver", "SCHEDULE_ID")

            //找不到日程
            val schedule =
                ScheduleUtils.getScheduleWithId(intent.getIntExtra("schedule_id", -1))
                    ?: return

            //通知类型没满足要求
            if (schedule.remindList != null && schedule.remindList!!.size == 1
                && schedule.remindList!![0].type == 1
            ) return

            // Schedules whose iSign is true are never announced.
            if (schedule.iSign) return

            // A dialog needs a live activity. A foreground app with no current activity therefore
            // falls back to a notification, the same as the background case.
            if (ActivityUtil.isAppForeground(context)) {
                if (ActivityUtil.getInstance().currentActivity() == null) {
                    //验证通知是否开启
                    if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                        // The hour is not padded but the minute is, so 9 and 5 give "9:05".
                        showActionNotification(
                            context,
                            "您有1条提醒，日程即将开始",
                            "${schedule.beginHour}:${decimalFormat.format(
                                schedule.beginMinute
                            )}"
                        )
                    }

                } else {
                    //app在前台
                    scheduleRemindDialog =
                        ScheduleRemindDialog(ActivityUtil.getInstance().currentActivity(), schedule).apply { show() }
                }
            } else {
                //验证通知是否开启
                if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                    showActionNotification(
                        context,
                        "您有1条提醒，日程即将开始",
                        "${schedule.beginHour}:${decimalFormat.format(schedule.beginMinute)}"
                    )
                }
            }

        } else if (intent.extras != null && intent.extras!!.containsKey("birthday_id")) {
            Log.e("AlarmReceiver", "BIRTHDAY_ID")
            val birthdayId = intent.getIntExtra("birthday_id", -1)
            // The state is the number of days before the birthday; the missing-extra default of -1
            // yields an empty message.
            val birthdayState = intent.getIntExtra("birthday_state", -1)
            val birthday = BirthdayUtils.getBirthdayWithId(birthdayId)

            // Only 0, 1, 3 and 7 produce text; any other state leaves the content empty, yet it is
            // still shown.
            val content = when (birthdayState) {
                0 -> "今天是${birthday?.nickName}的生日"
                1 -> "1天后将是${birthday?.nickName}的生日"
                3 -> "3天后将是${birthday?.nickName}的生日"
                7 -> "7天后将是${birthday?.nickName}的生日"
                else -> ""
            }

            // This uses the same three-way choice as the schedule branch: a dialog over the
            // current activity, or else a notification if they are allowed.
            if (ActivityUtil.isAppForeground(context)) {
                if (ActivityUtil.getInstance().currentActivity() == null) {
                    //验证通知是否开启
                    if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                        showActionNotification(context, content)
                    }

                } else {
                    //app在前台
                    remindDialog =
                        RemindDialog(ActivityUtil.getInstance().currentActivity(), content).apply { show() }
                }
            } else {
                //验证通知是否开启
                if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                    showActionNotification(context, content)
                }
            }
        } else if (intent.extras != null && intent.extras!!.containsKey("commemoration_day_id")) {
            Log.e("AlarmReceiver", "COMMEMORATION_DAY_ID")
            val commemorationDayId =
                intent.getIntExtra("commemoration_day_id", -1)
            // This works the same way as the birthday state: days remaining, with -1 when the
            // extra is absent.
            val commemorationDayState =
                intent.getIntExtra("commemoration_day_state", -1)
            val commemorationDay =
                CommemorationDayUtils.getCommemorationDayWithId(commemorationDayId)

            // This uses the same state mapping as birthdays; unmatched states give an empty
            // string.
            val content = when (commemorationDayState) {
                0 -> "今天是${commemorationDay?.nickName}周年纪念日"
                1 -> "1天后将是${commemorationDay?.nickName}周年纪念日"
                3 -> "3天后将是${commemorationDay?.nickName}周年纪念日"
                7 -> "7天后将是${commemorationDay?.nickName}周年纪念日"
                else -> ""
            }

            // The commemoration day reuses RemindDialog and the remindDialog field, so it replaces
            // any birthday dialog reference held.
            if (ActivityUtil.isAppForeground(context)) {
                if (ActivityUtil.getInstance().currentActivity() == null) {
                    //验证通知是否开启
                    if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                        showActionNotification(context, content)
                    }

                } else {
                    //app在前台
                    remindDialog =
                        RemindDialog(ActivityUtil.getInstance().currentActivity(), content).apply { show() }
                }
            } else {
                //验证通知是否开启
                if (SkyNotificationsUtils.areNotificationsEnabled(context)) {
                    showActionNotification(context, content)
                }
            }
        }
    }

}
