/*
 * Shows a bottom-anchored, non-cancelable dialog that picks a date and time with five number
 * pickers and reports the choice through OnSelectButtonListener. initView binds the views, sets
 * the picker ranges, seeds the pickers from the constructor arguments or the current time, then
 * limits the day range and refreshes the weekday label. The value-change listeners on year, month
 * and day repeat those last steps. On confirm, the picked value is checked against the other
 * stored group through DateHelper; the result decides the flag passed to sure, or, for an end time
 * with the switch checked, shows a toast instead.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView

import java.util.Calendar

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.util.DateHelper
import com.dormevo.memo.strsky.util.TimeUtils
import com.dormevo.memo.strsky.util.ToastUtil

/**
 * type 1 edits the start time (year1..minutes1); any other value edits the end time
 * (year2..minutes2). The other group is used only for the comparison on confirm. A zero date
 * field means "not set" and is filled from the current time; the hour and minute follow a zero
 * year, as 0 is a real hour and minute.
 */
class BeginEndSettingDateDialog(context: Context?, private val type : Int = 1,private val year1:Int,private val month1:Int,private val day1:Int,private val hours1:Int,private val minutes1:Int,private val year2:Int,private val month2:Int,private val day2:Int,private val hours2:Int,private val minutes2:Int) : Dialog(context!!, R.style.MyDialogBottom) {

    /**
     * Null means confirm only dismisses the dialog. It can be set directly or through
     * setOnSelectButtonListener, and both replace the same field.
     */
    var listener: OnSelectButtonListener? = null
    private var beginEndDateSetTitle: TextView? = null//主题
    private var beginEndDateSetSwitch:CheckBox? = null//开关
    private var beginEndDateSetYear:NumberPicker? = null//设置年份
    private var beginEndDateSetMonth:NumberPicker? = null//设置月份
    private var beginEndDateSetDay:NumberPicker? = null//设置天
    private var beginEndDateSetToday:TextView? = null//设置日期显示
    private var beginEndDateSetHours:NumberPicker? = null//设置时
    private var beginEndDateSetMinutes:NumberPicker? = null//设置分

    /**
     * Captured when the dialog is constructed, so the "now" defaults reflect construction time,
     * not the moment the dialog is shown.
     */
    private val calendar:Calendar= Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_birthday_begin_end_date_setting)
        // Together with setCancelable(false), this means the user can only leave through the
        // cancel or confirm button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val layoutParams: WindowManager.LayoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        initView()
    }


    private fun initView() {
        beginEndDateSetTitle = findViewById(R.id.begin_end_date_set_title)
        beginEndDateSetSwitch = findViewById(R.id.begin_end_date_set_switch)
        beginEndDateSetYear = findViewById(R.id.begin_end_date_set_year)
        beginEndDateSetMonth = findViewById(R.id.begin_end_date_set_month)
        beginEndDateSetDay = findViewById(R.id.begin_end_date_set_day)
        beginEndDateSetToday = findViewById(R.id.begin_end_date_set_today)
        beginEndDateSetHours = findViewById(R.id.begin_end_date_set_hours)
        beginEndDateSetMinutes = findViewById(R.id.begin_end_date_set_minutes)
        // Each button gets its own mClickListener instance; being inner, both read the same dialog
        // state.
        findViewById<View>(R.id.begin_end_date_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.begin_end_date_sure).setOnClickListener(
            mClickListener()
        )
        // The pickers' ranges: a picker without them holds only 0.
        beginEndDateSetYear?.apply { minValue = 1900; maxValue = 2100 }
        beginEndDateSetMonth?.apply { minValue = 1; maxValue = 12 }
        beginEndDateSetDay?.apply { minValue = 1; maxValue = 31 }
        beginEndDateSetHours?.apply { minValue = 0; maxValue = 23 }
        beginEndDateSetMinutes?.apply { minValue = 0; maxValue = 59 }

        if (type==1){
            beginEndDateSetTitle?.text = "设置开始时间"
            beginEndDateSetSwitch?.visibility = View.GONE
            beginEndDateSetYear?.value = if (year1  == 0) calendar.get(Calendar.YEAR) else year1
            // Calendar.MONTH is zero-based, so March yields 2 and the +1 gives 3, matching the
            // 1..12 picker range.
            beginEndDateSetMonth?.value = if (month1 == 0) calendar.get(Calendar.MONTH) + 1 else month1
            beginEndDateSetDay?.value = if (day1 == 0) calendar.get(Calendar.DAY_OF_MONTH) else day1
            beginEndDateSetHours?.value = if (year1 == 0) calendar.get(Calendar.HOUR_OF_DAY) else hours1
            beginEndDateSetMinutes?.value = if (year1 == 0) calendar.get(Calendar.MINUTE) else minutes1
            updateTodayState(beginEndDateSetYear!!.value,beginEndDateSetMonth!!.value,beginEndDateSetDay!!.value)
        }else{
            beginEndDateSetTitle?.text = "设置结束时间"
            beginEndDateSetSwitch?.visibility = View.VISIBLE
            beginEndDateSetYear?.value = if (year2  == 0) calendar.get(Calendar.YEAR) else year2
            beginEndDateSetMonth?.value = if (month2 == 0) calendar.get(Calendar.MONTH) + 1 else month2
            beginEndDateSetDay?.value = if (day2 == 0) calendar.get(Calendar.DAY_OF_MONTH) else day2
            beginEndDateSetHours?.value = if (year2 == 0) calendar.get(Calendar.HOUR_OF_DAY) else hours2
            beginEndDateSetMinutes?.value = if (year2 == 0) calendar.get(Calendar.MINUTE) else minutes2
            updateTodayState(beginEndDateSetYear!!.value,beginEndDateSetMonth!!.value,beginEndDateSetDay!!.value)
        }

        // Runs after seeding because NumberPicker lowers its value when maxValue drops below it.
        // For example, a seeded April 31 becomes April 30 here.
        initFebruaryDays()

        beginEndDateSetYear?.setOnValueChangedListener { _, _, _ ->
            initFebruaryDays()
            // initFebruaryDays runs first so the weekday is computed from the day after clamping.
            // For example, Jan 31 changed to Feb 2023 shows Feb 28.
            updateTodayState(beginEndDateSetYear!!.value,beginEndDateSetMonth!!.value,beginEndDateSetDay!!.value)

        }

        beginEndDateSetMonth?.setOnValueChangedListener { _, _, _ ->
            initFebruaryDays()
            updateTodayState(beginEndDateSetYear!!.value,beginEndDateSetMonth!!.value,beginEndDateSetDay!!.value)
        }

        // A day change cannot alter the month length, so only the label is refreshed.
        beginEndDateSetDay?.setOnValueChangedListener { _, _, _ ->
            updateTodayState(beginEndDateSetYear!!.value,beginEndDateSetMonth!!.value,beginEndDateSetDay!!.value)
        }
    }

    /**
     * Sets the day picker's upper bound from the current month. February gets 29 when the year is
     * divisible by 4 (2024 gives 29, 2023 gives 28). A month outside the listed sets would leave
     * the bound unchanged, which the 1..12 range prevents.
     */
    private fun initFebruaryDays(){
        if (beginEndDateSetYear?.value!! % 4 == 0 && beginEndDateSetMonth?.value == 2){
            beginEndDateSetDay?.maxValue = 29
        }else if (beginEndDateSetYear?.value!! % 4 != 0 && beginEndDateSetMonth?.value == 2){
            beginEndDateSetDay?.maxValue = 28
        }else if (beginEndDateSetMonth?.value == 1 || beginEndDateSetMonth?.value == 3 || beginEndDateSetMonth?.value == 5 || beginEndDateSetMonth?.value == 7 || beginEndDateSetMonth?.value == 8 || beginEndDateSetMonth?.value == 10 || beginEndDateSetMonth?.value == 12){
            beginEndDateSetDay?.maxValue = 31
        }else if (beginEndDateSetMonth?.value == 4 || beginEndDateSetMonth?.value == 6 || beginEndDateSetMonth?.value == 9 || beginEndDateSetMonth?.value == 11){
            beginEndDateSetDay?.maxValue = 30
        }
    }

    /**
     * Every caller passes the current picker values, so the defaults of 0 are never used here.
     */
    private fun updateTodayState(year:Int = 0,month:Int = 0,day:Int = 0) {
        beginEndDateSetToday?.text = TimeUtils.getWeekDay(year,month,day)

    }

    fun setOnSelectButtonListener (listener: OnSelectButtonListener?){
        this.listener = listener
    }

    /**
     * Inner so that it can read the pickers, type and both stored date groups.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.begin_end_date_cancel -> dismiss()
                R.id.begin_end_date_sure -> {
                    // Without a listener nothing is reported, but the dialog is still dismissed
                    // below.
                    if (null != listener) {
                        val year = beginEndDateSetYear!!.value
                        val month = beginEndDateSetMonth!!.value
                        val day = beginEndDateSetDay!!.value
                        val hours = beginEndDateSetHours!!.value
                        val minutes = beginEndDateSetMinutes!!.value
                        if (type == 1){
                            // The stored end group is passed first and the picked start second,
                            // built without zero padding (e.g. "2024-3-5 9:7"). A true result
                            // sends isMoreThan = true; otherwise the default false is used.
                            if (DateHelper.isValidDateTime("$year2-$month2-$day2 $hours2:$minutes2","$year-$month-$day $hours:$minutes")){
                                listener!!.sure(beginEndDateSetSwitch?.isChecked == true, year, month, day, hours, minutes,true)
                            }else{
                                listener!!.sure(beginEndDateSetSwitch?.isChecked == true, year, month, day, hours, minutes)
                            }
                        }else{
                            // For an end time, the stored start group is passed first and the
                            // picked end second.
                            if (DateHelper.isValidTimeRange("$year1-$month1-$day1 $hours1:$minutes1","$year-$month-$day $hours:$minutes")){
                                listener!!.sure(beginEndDateSetSwitch?.isChecked == true, year, month, day, hours, minutes)
                            }else{
                                // The toast reads that the end time cannot be earlier than or
                                // equal to the start time. sure is not called on this path.
                                if (beginEndDateSetSwitch?.isChecked == true){
                                    ToastUtil.show("结束时间不能早于或等于开始时间")
                                }else{
                                    // With the switch unchecked, the picked end time is reported
                                    // even though the range check failed.
                                    listener!!.sure(beginEndDateSetSwitch?.isChecked == true, year, month, day, hours, minutes)
                                }
                            }
                        }

                    }
                    // Runs after every confirm, including the toast path, so a rejected end time
                    // closes the dialog without reaching the listener.
                    dismiss()
                }
            }
        }
    }

    interface OnSelectButtonListener{
        /**
         * isMoreThan defaults to false; only the start-time branch ever passes true.
         */
        fun sure(isCheck:Boolean,year:Int,month:Int,day:Int,hours:Int,minutes:Int,isMoreThan:Boolean = false)
    }

}
