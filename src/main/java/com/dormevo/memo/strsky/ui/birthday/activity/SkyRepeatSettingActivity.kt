/*
 * Lets the user pick one of three repeat modes for an item starting on a given date and returns
 * the chosen mode to the caller. A caller launches it through actionStart, which stores the
 * starting mode and the begin date in companion fields. initView reads those fields to preselect a
 * radio button and its label. The radio listener writes each new choice back to repeatState. Save
 * returns that value as a result, while cancel and back compare it with the starting mode and ask
 * for confirmation through a dialog if it changed.
 */
package com.dormevo.memo.strsky.ui.birthday.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.dialog.ReminderSettingDialog

import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.TimeUtils
import lib.base.common.common.util.StatusBarHelper

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SkyRepeatSettingActivity: BaseSkyActivity() {

    @JvmField
    var reminderSettingDialog: ReminderSettingDialog? = null

    /**
     * These values live in static storage rather than Intent extras, so they are shared by every
     * instance and keep their last values after the screen closes. They start at 0 until
     * actionStart sets them.
     */
    companion object {
        @JvmField
        var defaultRepeatState: Int = 0
        @JvmField
        var repeatState: Int = 0
        @JvmField
        var beginYear: Int = 0
        @JvmField
        var beginMonth: Int = 0
        @JvmField
        var beginDay: Int = 0
        /**
         * Call this instead of starting the activity directly, or initView reads whatever mode and
         * date a previous launch left behind. Setting both fields to state means an untouched
         * screen closes without a prompt. For example, state 1 leaves 1 == 1, so cancel just
         * finishes.
         */
        fun actionStart(activity: Activity, requestCode: Int, state: Int, beginYear: Int, beginMonth: Int, beginDay: Int) {

            defaultRepeatState = state
            repeatState = state

            this.beginYear = beginYear
            this.beginMonth = beginMonth
            this.beginDay = beginDay

            // No extras are attached, because the activity reads the companion fields set just
            // above.
            val intent = Intent(activity, SkyRepeatSettingActivity::class.java)

            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_repeat_setting
    }

    override fun initData() {

    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_repeat_setting_top))
        StatusBarHelper.setDarkStatusBar(this, true)
        //取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // A change counts as unsaved only if the current mode differs from the starting one.
            // Switching 0→2→0 therefore closes silently.
            if (defaultRepeatState == repeatState) {
                finish()
            } else {
                initReminderSettingDialog()
            }
        }
        //保存
        ClickBinder.bind(findViewById<TextView>(R.id.tv_right_title),object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val intent =  Intent()
                // The caller reads the result from this key in onActivityResult, matched by the
                // requestCode passed to actionStart.
                intent.putExtra("repeatSettingState", repeatState)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // repeat states: 0 = no repeat, 1 = every day, 2 = every week on the begin date's weekday
        (

            findViewById<RadioGroup>(R.id.schedule_repeat_radio_all)
        ).onCheckedChange { _, checkedId ->

                when (checkedId) {

                    // Each selection updates repeatState immediately, so cancel and back see it
                    // before anything is saved.
                    R.id.schedule_repeat_radio_one -> {
                        repeatState = 0
                        findViewById<TextView>(R.id.repeat_setting_checked).text = "不重复"
                    }
                    R.id.schedule_repeat_radio_two -> {
                        repeatState = 1
                        findViewById<TextView>(R.id.repeat_setting_checked).text = "每天"
                    }
                    R.id.schedule_repeat_radio_three -> {
                        repeatState = 2
                        // The weekday comes from the begin date stored by actionStart, so this
                        // label follows that date rather than today.
                        findViewById<TextView>(R.id.repeat_setting_checked).text =
                            "每${TimeUtils.getWeekDay(beginYear, beginMonth, beginDay)}"
                    }
                }
            }

        // The listener is registered before this block, so checking a button here also fires it
        // and rewrites the same state and label. Any value other than 0, 1 or 2 selects nothing
        // and leaves the label as the layout defines it.
        when (repeatState) {

            0            -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isSelected =
                    true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_one).isChecked =
                    true
                findViewById<TextView>(R.id.repeat_setting_checked).text = "不重复"
            }
            1     -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isSelected =
                    true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_two).isChecked =
                    true
                findViewById<TextView>(R.id.repeat_setting_checked).text = "每天"
            }
            2    -> {
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isSelected =
                    true
                findViewById<RadioButton>(R.id.schedule_repeat_radio_three).isChecked =
                    true
                findViewById<TextView>(R.id.repeat_setting_checked).text =
                    "每${TimeUtils.getWeekDay(beginYear, beginMonth, beginDay)}"
            }
        }
    }

    /**
     * This mirrors the cancel button, so the system back key cannot skip the unsaved-change
     * prompt.
     */
    override fun onBackPressed() {
        if (defaultRepeatState == repeatState) {
            finish()
        } else {
            initReminderSettingDialog()
        }
    }

    /**
     * A new dialog is built on every call. Confirming finishes without calling setResult, so the
     * caller gets Activity.RESULT_CANCELED and no repeatSettingState extra.
     */
    private fun initReminderSettingDialog() {

        reminderSettingDialog = ReminderSettingDialog(this)

        reminderSettingDialog?.setOnSelectButtonListener(
            object : ReminderSettingDialog.OnSelectButtonListener {

                override fun sure() {

                    finish()
                }
            }
        )

        reminderSettingDialog?.show()

    }

}
