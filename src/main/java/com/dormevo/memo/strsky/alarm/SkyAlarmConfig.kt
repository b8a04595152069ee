package com.dormevo.memo.strsky.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.dormevo.memo.strsky.app.SkyMyApplication
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.home.SkyNoteDaoBean

object SkyAlarmConfig {

    /**
     * 在 seconds 秒后提醒这条笔记；同一笔记的闹钟以 id 为请求码，会被新的替换
     */
    fun setupNoteClock(note: SkyNoteDaoBean, seconds: Int) {
        val alarmManager = SkyMyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerMs = System.currentTimeMillis() + seconds * 1000L
        val intent = Intent(SkyMyApplication.CONTEXT, SkyAlarmReceiver::class.java)
        intent.putExtra("note_id", note.id)
        val pendingIntent = PendingIntent.getBroadcast(SkyMyApplication.CONTEXT, note.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        AlarmManagerCompat.setAlarmClock(alarmManager, triggerMs, Config.getOpenAlarmTabIntent(), pendingIntent)
    }
}
