/*
 * Pops up a reminder for one schedule, showing its start time and content. It offers two actions:
 * re-arm the schedule's clock through Config with a fixed value of 600, or just close. The layout,
 * the width and the absent enter and exit animations are supplied to BaseSkyDialog through its
 * override hooks.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.app.click
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.Schedule
import java.text.DecimalFormat

class ScheduleRemindDialog(context: Context,private var schedule: Schedule) : BaseSkyDialog(context){
    
    /**
     * Pads the minute to two digits, so beginHour 9 and beginMinute 5 show as 9:05; the hour
     * itself is not padded.
     */
    private var decimalFormat:DecimalFormat = DecimalFormat("00")
    
    override fun getContentViewId(): Int {
        return R.layout.dialog_schedule_remind
    }
    
    override fun setWidthScale(): Float {
        return 0.8f
    }
    
    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<TextView>(R.id.dialog_schedule_remind_begin).text = "本条开始时间："+schedule.beginHour+":"+
                decimalFormat.format(schedule.beginMinute)
        findViewById<TextView>(R.id.dialog_schedule_remind_message).text = schedule.content
        findViewById<TextView>(R.id.dialog_schedule_remind_ten_late).click {
            Config.setupScheduleClock(schedule, 600)
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_schedule_remind_i_know).click {
            dismiss()
        }
    }
    
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
}
