/*
 * Shows a non-cancelable dialog where the user picks a time unit from three radio buttons and a
 * count from a NumberPicker. The constructor's customType (1 minutes, 2 hours, 3 days) and
 * customTime set the first state in initView. Later radio changes go through initNumberPicker,
 * which resets the count to 1. The sure button finds which button has isSelected set, passes that
 * unit code and the picker value to the OnSelectButtonListener, then dismisses.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup

import com.dormevo.memo.strsky.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * activity is nullable but is forced with !!, so passing null throws when the dialog is built.
 * customType codes 1, 2 and 3 map to ranges 1..59, 1..23 and 1..365.
 */
class CustomDateDialog(activity: Activity?, private val customType: Int = 1, private val customTime: Int = 1) : Dialog(activity!!, R.style.Dialog) {
    private var customDateRadioGroup: RadioGroup? = null
    private var customDateRadioMinutes: RadioButton? = null
    private var customDateRadioHour: RadioButton? = null
    private var customDateRadioDay: RadioButton? = null
    /**
     * Holds the count; its range follows the selected unit.
     */
    private var customDateSelectTime: NumberPicker? = null
    /**
     * May stay null, in which case both buttons only dismiss.
     */
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_date_picker)
        // With both flags off, back presses and outside taps do not close it, so the cancel and
        // sure buttons are the way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Pins the window to the bottom at full screen width, before the views are wired.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    // Marks the chosen unit, applies the typefaces and resets the picker to the unit's range
    private fun initNumberPicker(minutesSelected: Boolean, hourSelected: Boolean, daySelected: Boolean,
                                 minutesStyle: Int, hourStyle: Int, dayStyle: Int, maxValue: Int) {
        // isSelected, not isChecked, is the flag ClickListener reads, so all three are set here to
        // keep exactly one true.
        findViewById<RadioButton>(R.id.custom_date_minutes).isSelected = minutesSelected
        findViewById<RadioButton>(R.id.custom_date_hour).isSelected = hourSelected
        findViewById<RadioButton>(R.id.custom_date_day).isSelected = daySelected

        findViewById<RadioButton>(R.id.custom_date_minutes).setTypeface(null, minutesStyle)
        findViewById<RadioButton>(R.id.custom_date_hour).setTypeface(null, hourStyle)
        findViewById<RadioButton>(R.id.custom_date_day).setTypeface(null, dayStyle)

        // The count resets to 1 on every unit change, so a value never carries across ranges: 200
        // under days becomes 1 under minutes, not 200.
        customDateSelectTime!!.maxValue = maxValue
        customDateSelectTime!!.minValue = 1
        customDateSelectTime!!.value = 1
    }

    private fun initView() {
        customDateRadioGroup = findViewById(R.id.custom_date_radio_group)
        customDateRadioMinutes = findViewById(R.id.custom_date_minutes)
        customDateRadioHour = findViewById(R.id.custom_date_hour)
        customDateRadioDay = findViewById(R.id.custom_date_day)
        customDateSelectTime = findViewById(R.id.custom_date_select_time)
        findViewById<View>(R.id.custom_date_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.custom_date_sure).setOnClickListener(ClickListener())

        // Only the matching button gets isSelected. With a customType outside 1..3 none does, so
        // sure calls no listener method and just dismisses.
        when(customType) {
            1 -> {
                customDateRadioMinutes!!.isSelected = true
                customDateRadioMinutes!!.isChecked = true
                customDateRadioMinutes!!.setTypeface(null, Typeface.BOLD)
                customDateRadioHour!!.setTypeface(null, Typeface.NORMAL)
                customDateRadioDay!!.setTypeface(null, Typeface.NORMAL)
                customDateSelectTime!!.maxValue = 59
                customDateSelectTime!!.minValue = 1
                // customTime is applied after the range is set, e.g. customType 2 with customTime
                // 5 shows 5 within 1..23.
                customDateSelectTime!!.value = customTime
            }
            2 -> {
                customDateRadioHour!!.isSelected = true
                customDateRadioHour!!.isChecked = true
                customDateRadioMinutes!!.setTypeface(null, Typeface.NORMAL)
                customDateRadioHour!!.setTypeface(null, Typeface.BOLD)
                customDateRadioDay!!.setTypeface(null, Typeface.NORMAL)
                customDateSelectTime!!.maxValue = 23
                customDateSelectTime!!.minValue = 1
                customDateSelectTime!!.value = customTime
            }
            3 -> {
                customDateRadioDay!!.isSelected = true
                customDateRadioDay!!.isChecked = true
                customDateRadioMinutes!!.setTypeface(null, Typeface.NORMAL)
                customDateRadioHour!!.setTypeface(null, Typeface.NORMAL)
                customDateRadioDay!!.setTypeface(null, Typeface.BOLD)
                customDateSelectTime!!.maxValue = 365
                customDateSelectTime!!.minValue = 1
                customDateSelectTime!!.value = customTime
            }
        }

        // Registered after the initial isChecked above, so that first check does not run
        // initNumberPicker and reset customTime to 1.
        customDateRadioGroup!!.onCheckedChange { _, checkedId ->
            when(checkedId) {
                R.id.custom_date_day -> this@CustomDateDialog.initNumberPicker(false, false, true, Typeface.NORMAL, Typeface.NORMAL, Typeface.BOLD, 365)
                R.id.custom_date_hour -> this@CustomDateDialog.initNumberPicker(false, true, false, Typeface.NORMAL, Typeface.BOLD, Typeface.NORMAL, 23)
                R.id.custom_date_minutes -> this@CustomDateDialog.initNumberPicker(true, false, false, Typeface.BOLD, Typeface.NORMAL, Typeface.NORMAL, 59)
            }
        }
    }

    /**
     * Same effect as assigning the public listener property directly.
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * sure receives the unit code 1..3 and the picked count.
     */
    interface OnSelectButtonListener {
        fun cancel()
        fun sure(type: Int, time: Int)
    }

    inner class ClickListener: View.OnClickListener {
        override fun onClick(v: View)
        {
            when(v.id)
            {
                R.id.custom_date_cancel -> {
                    // The listener hears about the cancel before the dialog closes.
                    listener?.cancel()
                    dismiss()
                }
                R.id.custom_date_sure -> {
                    if (listener != null)
                    {
                        // Checked in minutes, hour, day order, and the first selected button wins.
                        if (findViewById<RadioButton>(R.id.custom_date_minutes).isSelected)
                        {
                            listener!!.sure(1, customDateSelectTime!!.value)
                        }
                        else if (findViewById<RadioButton>(R.id.custom_date_hour).isSelected)
                        {
                            listener!!.sure(2, customDateSelectTime!!.value)
                        }
                        else if (findViewById<RadioButton>(R.id.custom_date_day).isSelected)
                        {
                            listener!!.sure(3, customDateSelectTime!!.value)
                        }
                    }
                    dismiss()
                }
            }
        }

    }

}
