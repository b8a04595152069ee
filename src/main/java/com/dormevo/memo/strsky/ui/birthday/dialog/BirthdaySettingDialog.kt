/*
 * init fills the two switches and three pickers from the constructor values, keeps the day range
 * in step with the chosen year and month, and on confirm hands all five values to the listener
 * before closing. With no animators set, dismiss closes at once.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.app.click
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import java.util.Calendar

/**
 * Picks a birthday as a solar year, month and day. The lunar switch only marks the date as lunar,
 * and the year switch marks the year as hidden; both flags go back with the date on confirm.
 */
class BirthdaySettingDialog(
    activity: Activity,
    private val isLunar: Boolean,
    private val isGoneYear: Boolean,
    private val year: Int,
    private val month: Int,
    private val day: Int
) : BaseSkyDialog(activity) {

    /**
     * When this is null, confirm only closes the dialog.
     */
    private var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun toDate(isLunar: Boolean, isGoneYear: Boolean, year: Int, month: Int, day: Int)
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.new_dialog_birthday_setting

    override fun setWidthScale(): Float = 0.9f

    override fun init() {
        val lunarSwitch = findViewById<Switch>(R.id.birthday_setting_lunar)
        val goneYearSwitch = findViewById<Switch>(R.id.birthday_setting_gone_year)
        val yearPicker = findViewById<NumberPicker>(R.id.birthday_setting_year)
        val monthPicker = findViewById<NumberPicker>(R.id.birthday_setting_month)
        val dayPicker = findViewById<NumberPicker>(R.id.birthday_setting_day)
        lunarSwitch.isChecked = isLunar
        goneYearSwitch.isChecked = isGoneYear
        yearPicker.minValue = 1900
        // Years run from 1900 to the current year.
        yearPicker.maxValue = Calendar.getInstance()[Calendar.YEAR]
        yearPicker.value = year
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        monthPicker.value = month
        dayPicker.minValue = 1
        // The day range is set before the day value, so the starting day is held to its own
        // month's length, for example 30 days for April.
        dayPicker.maxValue = daysOfMonth(year, month)
        dayPicker.value = day
        // The day range follows the chosen year and month, e.g. 29 days for February 2024.
        val dateChange = NumberPicker.OnValueChangeListener { _, _, _ ->
            dayPicker.maxValue = daysOfMonth(yearPicker.value, monthPicker.value)
        }
        // Both pickers share one listener, which ignores its arguments and reads the two pickers
        // directly, so changing either one recomputes the day range.
        yearPicker.setOnValueChangedListener(dateChange)
        monthPicker.setOnValueChangedListener(dateChange)

        findViewById<TextView>(R.id.birthday_setting_cancel).click {
            dismiss()
        }
        findViewById<TextView>(R.id.birthday_setting_sure).click {
            // The values are read at the time of the tap, and the listener runs before dismiss.
            listener?.toDate(lunarSwitch.isChecked, goneYearSwitch.isChecked, yearPicker.value, monthPicker.value, dayPicker.value)
            dismiss()
        }
    }

    /**
     * The day is set to 1, so today's day of month cannot roll the date into the next month;
     * set(2023, 1, 1) stays in February and gives 28.
     */
    private fun daysOfMonth(year: Int, month: Int): Int =
        Calendar.getInstance().apply { set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Null animators make BaseSkyDialog skip the enter animation and close without waiting.
     */
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
}
