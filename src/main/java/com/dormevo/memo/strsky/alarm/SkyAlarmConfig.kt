/*
 * Schedules and cancels alarm-clock alarms for notes through AlarmManager; when an alarm fires, it
 * broadcasts to SkyAlarmReceiver with the note id as an extra. Daily notes first work out the
 * delay to the next occurrence of the note's time of day, then go through the same seconds-based
 * setup. Cancelling works because getNoteIntent rebuilds a matching PendingIntent from the note
 * alone.
 */
package com.dormevo.memo.strsky.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.dormevo.memo.strsky.app.SkyMyApplication
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.home.SkyNoteDaoBean
import java.util.Calendar

object SkyAlarmConfig {

    /**
     * 在 seconds 秒后提醒这条笔记；同一笔记的闹钟以 id 为请求码，会被新的替换
     */
    fun setupNoteClock(note: SkyNoteDaoBean, seconds: Int) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Multiplying by 1000L does the arithmetic in Long; for example, 3600 seconds puts the
        // trigger one hour from now.
        val triggerMs = System.currentTimeMillis() + seconds * 1000L
        // In AlarmManagerCompat.setAlarmClock the third argument is the show intent for the
        // alarm-clock info, and the fourth is the operation that runs when the alarm goes off.
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerMs, Config.getOpenAlarmTabIntent(), getNoteIntent(note))
    }

    /**
     * 每天提醒（days 127）：在笔记的时刻提醒，今天已过或 afterToday 时从明天起
     */
    fun setupDailyNoteClock(note: SkyNoteDaoBean, afterToday: Boolean) {
        val at = Calendar.getInstance().apply { timeInMillis = note.time }
        val next = Calendar.getInstance()
        next.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY))
        next.set(Calendar.MINUTE, at.get(Calendar.MINUTE))
        next.set(Calendar.SECOND, at.get(Calendar.SECOND))
        // For a note time of 08:30, a call at 09:00 schedules 08:30 tomorrow, while a call at
        // 07:00 with afterToday false schedules 08:30 today.
        if (afterToday || next.timeInMillis <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1)
        // Integer division drops the leftover milliseconds, and the delay is measured against a
        // fresh read of the clock.
        setupNoteClock(note, ((next.timeInMillis - System.currentTimeMillis()) / 1000).toInt())
    }

    /**
     * 删除笔记时取消它的闹钟
     */
    fun cancelNoteClock(note: SkyNoteDaoBean) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // cancel matches the alarm by receiver class and request code, both of which are rebuilt
        // from the note.
        alarmManager.cancel(getNoteIntent(note))
    }

    private fun getNoteIntent(note: SkyNoteDaoBean): PendingIntent {
        val intent = Intent(SkyMyApplication.CONTEXT, SkyAlarmReceiver::class.java)
        intent.putExtra("note_id", note.id)
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this note id and replaces its
        // extras.
        return PendingIntent.getBroadcast(SkyMyApplication.CONTEXT, note.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
