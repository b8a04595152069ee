/*
 * A settings screen for choosing which reminders apply to an entry, with nine checkbox options and
 * a dialog for a custom time. The caller passes a list through actionStart into a static field.
 * initData ticks boxes from that list, the checkbox listeners keep option 1 exclusive from options
 * 2–9, and confirming rebuilds the same list from the boxes and returns it as the result. Option 9
 * keeps its custom value in customTime and customType, which go into the list only if box 9 is
 * still checked when the user confirms.
 */
package com.dormevo.memo.strsky.ui.birthday.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.RemindSettingBean
import com.dormevo.memo.strsky.ui.birthday.dialog.CustomDateDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.ReminderSettingDialog
import com.umeng.umzid.R as UmzidR

import java.io.Serializable

import com.dormevo.memo.strsky.util.ClickBinder
import lib.base.common.common.util.StatusBarHelper

/**
 * The "exit without saving" dialog opens from the cancel text and from the back key. Only that
 * dialog's confirm button closes the screen, so there is no direct exit.
 */
class SkyReminderSettingActivity : BaseSkyActivity() {
    private var reminderSettingDialog: ReminderSettingDialog? = null
    private var customDateDialog: CustomDateDialog? = null

    /**
     * Default custom value and kind, passed to CustomDateDialog until initData restores them from
     * a type-9 entry or the dialog's sure() replaces them.
     */
    private var customTime = 1
    private var customType = 1

    companion object {
        /**
         * A static field shared by every instance. It holds the caller's own list object, so
         * clearing and refilling it in remindSettingList changes the caller's list in place. If
         * the screen starts without actionStart, or after the process restarts, it is null:
         * initData falls back to option 1 and confirming returns no result.
         */
        @JvmField
        var remindList: MutableList<RemindSettingBean>? = null
        /**
         * The list must be set before startActivityForResult, because initData reads it when the
         * new screen is built.
         */
        fun actionStart(activity: Activity, requestCode: Int, remindList: MutableList<RemindSettingBean>?) {
            this.remindList = remindList
            activity.startActivityForResult(
                Intent(activity, SkyReminderSettingActivity::class.java),
                requestCode
            )
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_reminder_setting
    }

    /**
     * Pads the top bar below the status bar and asks for dark status-bar styling. The hint text
     * puts the app name from resources into the string twice.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_reminder_top))
        StatusBarHelper.setDarkStatusBar(this, true)
        val reminderSettingTip = findViewById<TextView>(R.id.reminder_setting_tip)
        reminderSettingTip.setText(
            "提示：只有当您开启了" + resources.getString(UmzidR.string.app_name) + "的系统通知，" +
                "并且将" + resources.getString(UmzidR.string.app_name) + "加入了360手机助手、手机管家等管理软件的通知白名单，您才能收到日程提醒"
        )

        // Cancel does not close at once. It asks for confirmation through the same dialog as the
        // back key.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { initReminderSettingDialog() }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_right_title), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Rebuilds remindList from the current checkbox states before it is returned.
                remindSettingList()
                // A result is set only when the list is non-null and non-empty. Otherwise finish()
                // leaves the default canceled result. The Serializable cast needs the caller's
                // list to be a serializable type at runtime, such as ArrayList.
                remindList?.let {
                    if (it.size > 0) {
                        val intent = Intent()
                        intent.putExtra("remindSettingList", it as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                    }
                }
                finish()
            }
        })

        // Option 1 excludes all the others. Checking it, by a tap or from code such as
        // settingReminder1 or initData, clears boxes 2–9.
        findViewById<CheckBox>(R.id.reminder_setting_state1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked = false
                findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = false
            }
        }
        // The isPressed check makes this listener react only while the user is pressing the box.
        // When state1's listener clears this box from code, it is not pressed, so nothing here
        // runs and the boxes do not keep triggering each other. A user check clears option 1, and
        // a user uncheck brings option 1 back if nothing else is left. Boxes 3 to 9 below follow
        // the same pattern.
        findViewById<CheckBox>(R.id.reminder_setting_state2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state2).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state3).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state3).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state4).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state4).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state5).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state5).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state6).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state6).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state7).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state7).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state8).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state8).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state9).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!findViewById<CheckBox>(R.id.reminder_setting_state9).isPressed) {
            } else {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = false
                } else {
                    settingReminder1()
                }
            }
        }

        // This click handler runs alongside box 9's change listener. It sets the box checked, so
        // the custom option stays selected while the dialog edits its value.
        findViewById<CheckBox>(R.id.reminder_setting_state9).setOnClickListener {
            findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
            // A new dialog is built on each tap and starts from the current custom type and time.
            // A value confirmed earlier is shown again for editing.
            customDateDialog = CustomDateDialog(this, customType, customTime)
            customDateDialog?.setOnSelectButtonListener(object :
                CustomDateDialog.OnSelectButtonListener {
                // Stores the chosen values. They reach remindList only when the user confirms the
                // screen.
                override fun sure(type: Int, time: Int) {
                    findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
                    customTime = time
                    customType = type
                }

                // Unchecks the box, and re-checks state1 when no other option is left.
                // customTime and customType keep their values from before the dialog.
                override fun cancel() {
                    findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = false
                    settingReminder1()
                }
            })
            customDateDialog?.show()
        }
    }

    /**
     * Replaces the default back behavior, so the back key also goes through the confirmation
     * dialog.
     */
    override fun onBackPressed() {
        initReminderSettingDialog()
    }

    override fun initData() {
        // Ticks the box matching each entry's type. Types outside 1–9 are skipped. Checking box 1
        // from code clears boxes 2–9, so order matters: [type 3, type 1] ends with only box 1
        // checked, while [type 1, type 3] ends with both.
        remindList?.let {
            if (it.size > 0) {
                for (i in it.indices) {
                    if (it[i].type == 1) {
                        findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
                    } else if (it[i].type == 2) {
                        findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked = true
                    } else if (it[i].type == 3) {
                        findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked = true
                    } else if (it[i].type == 4) {
                        findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked = true
                    } else if (it[i].type == 5) {
                        findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked = true
                    } else if (it[i].type == 6) {
                        findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked = true
                    } else if (it[i].type == 7) {
                        findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked = true
                    } else if (it[i].type == 8) {
                        findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked = true
                    } else if (it[i].type == 9) {
                        // A type-9 entry also restores the custom time and kind, so the dialog and
                        // the rebuilt list start from the saved values.
                        findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked = true
                        customTime = it[i].data
                        customType = it[i].customType
                    }
                }
                // A non-empty list stops here. The default below applies only to a null or empty
                // list.
                return
            }
        }
        findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
    }

    /**
     * Rebuilds the shared list from scratch, adding one entry per checked box in box order. The
     * data values are fixed: type 1 gets -1, types 2–6 get 0, 5, 10, 30 and 60. If remindList is
     * null, every add is skipped.
     */
    private fun remindSettingList() {
        remindList?.clear()
        if (findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 1, data = -1
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 2, data = 0
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 3, data = 5
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 4, data = 10
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 5, data = 30
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 6, data = 60
                )
            )
        }
        // Type 7 gets 24 × 60 = 1440 and type 8 gets 3 × 24 × 60 = 4320.
        if (findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 7, data = 24 * 60
                )
            )
        }
        if (findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 8, data = 3 * 24 * 60
                )
            )
        }
        // Only the custom option takes its data from state. customTime and customType hold
        // whatever was last restored or confirmed, or the defaults of 1 and 1.
        if (findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked) {
            remindList?.add(
                RemindSettingBean(
                    type = 9, data = customTime, customType = customType
                )
            )
        }
    }

    /**
     * Re-checks option 1 when all of boxes 2–9 are unchecked, so at least one option stays
     * selected after a user unchecks the last one. Checking box 1 here also runs its listener, but
     * boxes 2–9 are already clear.
     */
    private fun settingReminder1() {
        if (!findViewById<CheckBox>(R.id.reminder_setting_state2).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state3).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state4).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state5).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state6).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state7).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state8).isChecked
            && !findViewById<CheckBox>(R.id.reminder_setting_state9).isChecked
        ) {
            findViewById<CheckBox>(R.id.reminder_setting_state1).isChecked = true
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field. Only sure() is handled, and it
     * closes the screen without setting a result.
     */
    private fun initReminderSettingDialog() {
        reminderSettingDialog = ReminderSettingDialog(this)
        reminderSettingDialog?.setOnSelectButtonListener(object :
            ReminderSettingDialog.OnSelectButtonListener {
            override fun sure() {
                finish()
            }
        })
        reminderSettingDialog?.show()
    }
}
