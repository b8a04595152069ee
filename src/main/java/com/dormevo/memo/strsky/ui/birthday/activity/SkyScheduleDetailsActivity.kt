/*
 * Shows one stored schedule read-only and lets the user edit it, delete it, or flip its reminder
 * flag. The schedule comes from the companion field set by actionStart, or after a restore from
 * saved state it is read back by the id in the Intent. initData hands its begin and end parts to
 * dealData, which fills the fields and writes the time, reminder, repeat and category text. The
 * reminder and repeat text both read the begin fields, so they are right only after dealData has
 * stored them. Every change to the reminder flag is saved at once through
 * ScheduleUtils.updateSchedule.
 */
package com.dormevo.memo.strsky.ui.birthday.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.RemindSettingBean
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil
import com.dormevo.memo.strsky.ui.birthday.dialog.ScheduleDeleteDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.ScheduleRepeatDialog

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar

import com.dormevo.memo.strsky.util.TimeUtils
import lib.base.common.common.util.StatusBarHelper
import com.dormevo.memo.strsky.util.ClickBinder

/**
 * 日程详情
 */
class SkyScheduleDetailsActivity : BaseSkyActivity() {

    /**
     * A new dialog is created each time the delete or repeat dialog opens; these fields keep only
     * the latest instance.
     */
    private var scheduleDeleteDialog: ScheduleDeleteDialog? = null
    private var scheduleRepeatDialog: ScheduleRepeatDialog? = null
    /**
     * True for any repeatSetting above 0, so for every repeat mode except "不重复". It decides
     * whether the reminder switch flips directly or asks through ScheduleRepeatDialog first.
     */
    private var isRepeat = false
    private var mBeginYear = 0
    private var mBeginMonth = 0
    private var mBeginDay = 0
    private var mBeginHour = 0
    private var mBeginMinute = 0
    private var mEndYear = 0
    private var mEndMonth = 0
    private var mEnDay = 0
    private var mEndHour = 0
    private var mEndMinute = 0
    private var repeatState = 0 // 0.不重复；1.每天；2.每周；3.每月；4.每年；5.农历每月；6.农历每年
    /**
     * Only the first entry is read when the reminder text is built.
     */
    private var remindList: List<RemindSettingBean>? = ArrayList()
    private var categoryState = -1 // 日程分类
    private var remarkString = ""// 备注
    /**
     * Pads minutes to two digits, so hour 9 and minute 5 render as "9:05". Hours are not padded.
     */
    private val decimalFormat = DecimalFormat("00")
    /**
     * Scratch Calendar shared by every reminder branch; each one loads its shifted Date into it
     * and reads the fields back out.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun setLayoutId(): Int {
        return R.layout.activity_schedule_details
    }

    /**
     * Reads the companion schedule, so actionStart or the restore in initView must have set it
     * first.
     */
    override fun initData() {
        findViewById<TextView>(R.id.schedule_details_name).text = schedule.content
        isRepeat = schedule.repeatSetting > 0
        // dealData copies these into the fields, which the remind and repeat text read later.
        dealData(
            schedule.beginYear, schedule.beginMonth, schedule.beginDay, schedule.beginHour, schedule.beginMinute,
            schedule.endYear, schedule.endMonth, schedule.enDay, schedule.endHour, schedule.endMinute
        )
        // The switch's selected state mirrors schedule.iSign; the click handlers keep the two in
        // step.
        findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected = schedule.iSign
    }

    /**
     * Binds the title bar and three click targets: edit, delete, and the reminder switch. If the
     * id lookup on restore gives null, the companion field keeps whatever value it already held.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // A screen restored in a new process has no schedule here yet: it is read back by its id.
        if (savedInstanceState != null) ScheduleUtils.getScheduleWithId(intent.getIntExtra(Config.SCHEDULE_ID, 0))?.let { schedule = it }
        // The top padding keeps the title bar clear of the status bar.
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.schedule_details_rl_top))
        StatusBarHelper.setDarkStatusBar(this, true)
        findViewById<TextView>(R.id.schedule_details_tv_title).text = "日程详情"
        findViewById<TextView>(R.id.schedule_details_tv_right_title).text = " 编辑 "
        findViewById<TextView>(R.id.schedule_details_tv_right_title).setTextColor(resources.getColor(R.color.schedule_edit_accent, null))
        findViewById<ImageView>(R.id.schedule_details_iv_back).setOnClickListener {
            finish()
        }

        // 点击进入编辑界面
        ClickBinder.bind(findViewById<TextView>(R.id.schedule_details_tv_right_title), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Hands the current schedule to the add screen with 0 as the first argument, then
                // finishes, so leaving the editor does not return to this screen.
                SkyAddActivity.actionStartSchedule(this@SkyScheduleDetailsActivity, 0, schedule)
                finish()
            }
        })

        // 删除日程
        ClickBinder.bind(findViewById<TextView>(R.id.schedule_details_delete), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The dialog is built fresh on every click; see initScheduleDeleteDialog.
                initScheduleDeleteDialog()
            }
        })
        // 开关点击
        ClickBinder.bind(findViewById<ImageView>(R.id.schedule_details_tip_switch), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // For a repeating schedule the change goes through ScheduleRepeatDialog, which is
                // given the switch's current selected state; the dialog callbacks set the flag.
                if (isRepeat) {
                    initScheduleRepeatDialog(findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected)
                } else {
                    // For a single schedule the icon and iSign flip together and the change is
                    // saved right away. If iSign is false, one click makes both true.
                    findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected = !schedule.iSign
                    schedule.iSign = !schedule.iSign
                    ScheduleUtils.updateSchedule(schedule)
                }
            }
        })

        // The text label next to the switch runs the same logic as the icon, so tapping either one
        // works.
        ClickBinder.bind(findViewById<TextView>(R.id.schedule_details_switch_tip), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (isRepeat) {
                    initScheduleRepeatDialog(findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected)
                } else {
                    findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected = !schedule.iSign
                    schedule.iSign = !schedule.iSign
                    ScheduleUtils.updateSchedule(schedule)
                }
            }
        })
    }

    /**
     * Copies the begin and end parts into the fields and reads the remind, repeat, category and
     * remark values from the schedule. It then fills in the time text and calls the reminder and
     * repeat builders, which depend on those fields being set.
     */
    @SuppressLint("SetTextI18n")
    private fun dealData(
        mBeginYear: Int, mBeginMonth: Int, mBeginDay: Int, mBeginHour: Int, mBeginMinute: Int,
        mEndYear: Int, mEndMonth: Int, mEnDay: Int, mEndHour: Int, mEndMinute: Int
    ) {
        this.mBeginYear = mBeginYear
        this.mBeginMonth = mBeginMonth
        this.mBeginDay = mBeginDay
        this.mBeginHour = mBeginHour
        this.mBeginMinute = mBeginMinute
        this.mEndYear = mEndYear
        this.mEndMonth = mEndMonth
        this.mEnDay = mEnDay
        this.mEndHour = mEndHour
        this.mEndMinute = mEndMinute
        remindList = schedule.remindList
        repeatState = schedule.repeatSetting
        categoryState = schedule.categoryId
        remarkString = schedule.remarksString

        // For example, begin hour 8 and minute 5 end the line with "8:05开始", after the
        // year-month-day and the weekday from TimeUtils.getWeekDay.
        val startString = "${this.mBeginYear}-${this.mBeginMonth}-${this.mBeginDay} " +
                "${TimeUtils.getWeekDay(this.mBeginYear, this.mBeginMonth, this.mBeginDay)}  " +
                "${this.mBeginHour}:${decimalFormat.format(this.mBeginMinute)}开始"
        // An end line is shown only when the end year, month and day are all positive; a zero in
        // any of them leaves just the start line.
        if (this.mEndYear > 0 && this.mEndMonth > 0 && this.mEnDay > 0) {
            val endString = "${this.mEndYear}-${this.mEndMonth}-${this.mEnDay} " +
                    "${TimeUtils.getWeekDay(this.mEndYear, this.mEndMonth, this.mEnDay)}  " +
                    "${this.mEndHour}:${decimalFormat.format(this.mEndMinute)}结束"
            findViewById<TextView>(R.id.schedule_details_time).text = "${startString}\n${endString}"
        } else {
            findViewById<TextView>(R.id.schedule_details_time).text = startString
        }
        initScheduleRemind()
        initRepeatState(repeatState)
        // TextUtils.isEmpty treats null as empty, so a null or empty category hides the label.
        if (TextUtils.isEmpty(schedule.categoryString)) {
            findViewById<TextView>(R.id.schedule_details_category_tip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.schedule_details_category_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.schedule_details_category_tip).text = schedule.categoryString
        }
    }

    /**
     * 重复状态
     */
    private fun initRepeatState(repeatState: Int) {
        // A value outside 0..6 matches no branch and leaves the repeat text as the layout set it.
        when (repeatState) {
            0 -> {
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "不重复"
            }

            1 -> {
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "每天"
            }

            // Weekly repeat names the weekday of the begin date, using the same
            // TimeUtils.getWeekDay call as the time line.
            2 -> {
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text =
                    "每${TimeUtils.getWeekDay(mBeginYear, mBeginMonth, mBeginDay)}"
            }

            3 -> {
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "每月${mBeginDay}日"
            }

            4 -> {
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "每年${mBeginMonth}月${mBeginDay}日"
            }

            // The lunar modes convert the begin date with ZSLunarUtil.solarToLunar. Element 1 of
            // the result is shown before "号", and the yearly mode puts element 0 in front of it.
            5 -> {
                val lunar = ZSLunarUtil.solarToLunar(mBeginYear, mBeginMonth, mBeginDay)
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "农历每月${lunar[1]}号"
            }

            6 -> {
                val lunar = ZSLunarUtil.solarToLunar(mBeginYear, mBeginMonth, mBeginDay)
                findViewById<TextView>(R.id.schedule_details_repeat_tip).text = "农历每年${lunar[0]}${lunar[1]}号"
            }
        }
    }

    /**
     * The dialog is given isRepeat. Confirming deletes through ScheduleUtils.deleteScheduleList
     * and closes the screen; any other choice leaves it open.
     */
    private fun initScheduleDeleteDialog() {
        scheduleDeleteDialog = ScheduleDeleteDialog(this, isRepeat)
        scheduleDeleteDialog?.also {
            scheduleDeleteDialog?.setOnSelectButtonListener(object :
                ScheduleDeleteDialog.OnSelectButtonListener {
                override fun sure() {
                    // 删除日程
                    ScheduleUtils.deleteScheduleList(schedule)
                    finish()
                }
            })
        }
        scheduleDeleteDialog?.show()
    }

    /**
     * 提醒信息
     */
    @SuppressLint("SetTextI18n")
    private fun initScheduleRemind() {
        // An empty list shows the same "提醒 / 不提醒" text as type 1.
        if (remindList!!.isNotEmpty() && remindList!!.isNotEmpty()) {
            // Type 2 shows the begin time unchanged. Types 3 to 8 are fixed lead times (5, 10 and
            // 30 minutes, 1 hour, 1 day, 3 days). Each of them passes the begin time string to
            // TimeUtils.parseOffset with the lead time as negative minutes times 60, e.g. -300 for
            // 5 minutes, and prints the shifted result.
            when (remindList!![0].type) {
                1 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "提醒"
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "不提醒"
                }

                2 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "正点提醒"
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${mBeginYear}-${mBeginMonth}-${mBeginDay}  $mBeginHour:" +
                            decimalFormat.format(mBeginMinute)
                }

                3 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "5分钟前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -5 * 60)
                    calendar.time = date
                    // Calendar.MONTH counts from 0, so +1 gives the usual month number.
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                4 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "10分钟前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -10 * 60)
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                5 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "30分钟前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -30 * 60)
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                6 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "1小时前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -60 * 60)
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                7 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "1天前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -24 * 60 * 60)
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                8 -> {
                    findViewById<TextView>(R.id.schedule_details_remind_tip).text = "3天前提醒"
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -3 * 24 * 60 * 60)
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }

                // Custom lead time: data counts the unit chosen by customType, which is turned
                // into minutes. For example, data 2 with customType 2 gives 120 minutes and an
                // offset of -7200.
                9 -> {
                    var minute = 0
                    // A customType outside 1..3 leaves minute at 0 and the tip text unchanged, so
                    // the shown time equals the begin time.
                    when (remindList!![0].customType) {
                        1 -> {
                            findViewById<TextView>(R.id.schedule_details_remind_tip).text = "${remindList!![0].data}分钟前提醒"
                            minute = remindList!![0].data
                        }

                        2 -> {
                            findViewById<TextView>(R.id.schedule_details_remind_tip).text = "${remindList!![0].data}小时前提醒"
                            minute = remindList!![0].data * 60
                        }

                        3 -> {
                            findViewById<TextView>(R.id.schedule_details_remind_tip).text = "${remindList!![0].data}天前提醒"
                            minute = remindList!![0].data * 60 * 24
                        }
                    }
                    // The offset uses the same minutes times 60 units as the fixed branches above.
                    val date = TimeUtils.parseOffset("$mBeginYear-$mBeginMonth-$mBeginDay $mBeginHour:$mBeginMinute", -(minute * 60))
                    calendar.time = date
                    findViewById<TextView>(R.id.schedule_details_remind_time).text = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]}" +
                            "  ${calendar[Calendar.HOUR_OF_DAY]}:${decimalFormat.format(calendar[Calendar.MINUTE])}"
                }
            }
        } else {
            findViewById<TextView>(R.id.schedule_details_remind_tip).text = "提醒"
            findViewById<TextView>(R.id.schedule_details_remind_time).text = "不提醒"
        }
    }

    /**
     * iSign is the switch's selected state at the moment the user tapped.
     */
    private fun initScheduleRepeatDialog(iSign: Boolean) {
        scheduleRepeatDialog = ScheduleRepeatDialog(this, iSign)
        scheduleRepeatDialog?.also {
            scheduleRepeatDialog?.setOnSelectButtonListener(object :
                ScheduleRepeatDialog.OnSelectButtonListener {
                // Confirming stores the opposite of openSign and cancelling stores openSign
                // itself. In both cases the icon, the schedule and the saved copy are updated
                // together.
                override fun sure(openSign: Boolean) {
                    findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected = !openSign
                    schedule.iSign = !openSign
                    ScheduleUtils.updateSchedule(schedule)
                }

                override fun cancel(openSign: Boolean) {
                    findViewById<ImageView>(R.id.schedule_details_tip_switch).isSelected = openSign
                    schedule.iSign = openSign
                    ScheduleUtils.updateSchedule(schedule)
                }
            })
        }
        scheduleRepeatDialog?.show()
    }

    companion object {

        /**
         * Holds the schedule shown by this screen. It is set by actionStart rather than passed in
         * the Intent, so starting the activity any other way leaves it uninitialized, and reading
         * it throws. The Intent carries only its id, for a screen restored from saved state.
         */
        lateinit var schedule: Schedule

        /**
         * Each call replaces the shared companion field, so an older instance of this screen that
         * is still open will see the newer schedule too.
         */
        fun actionStart(activity: Context, schedule: Schedule) {
            this.schedule = schedule
            val intent = Intent(activity, SkyScheduleDetailsActivity::class.java)
            // Config.SCHEDULE_ID is the key initView reads back, with default 0, when restoring
            // from saved state.
            intent.putExtra(Config.SCHEDULE_ID, schedule.id)
            activity.startActivity(intent)
        }
    }
}
