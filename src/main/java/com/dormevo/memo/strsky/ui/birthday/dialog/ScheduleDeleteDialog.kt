/*
 * Asks the user to confirm deleting a schedule, with an extra acknowledgement step when isRepeat
 * is true. For repeating schedules, initView shows the explanatory text and the checkbox row and
 * starts the submit button disabled, so submit works only after the checkbox is ticked. For
 * one-off schedules the checkbox row is hidden and submit is enabled at once. All three buttons
 * share one click handler that branches on the view id.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R

/**
 * isRepeat defaults to false, so callers that omit it get the single-step form; a null context
 * throws at the !! unwrap.
 */
class ScheduleDeleteDialog(context: Context?, private val isRepeat: Boolean = false) : Dialog(context!!, R.style.Message_Dialog_Theme){
    
    var listener: OnSelectButtonListener? = null
    private var scheduleDeleteTipSwitch: CheckBox? = null
    private var scheduleDeleteSubmit: TextView? = null
    
    interface OnSelectButtonListener {
        fun sure()
    }
    
    private fun initView() {
        scheduleDeleteTipSwitch = findViewById(R.id.schedule_delete_tip_switch)
        scheduleDeleteSubmit = findViewById(R.id.schedule_delete_submit)
        findViewById<View>(R.id.delete_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.schedule_delete_tip_no).setOnClickListener(mClickListener())
        findViewById<View>(R.id.schedule_delete_submit).setOnClickListener(mClickListener())
        if (isRepeat){
            findViewById<TextView>(R.id.schedule_delete_content).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.schedule_delete_tip_switch_all).visibility = View.VISIBLE
            scheduleDeleteSubmit?.setEnabled(false)
        }else{
            findViewById<TextView>(R.id.schedule_delete_content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.schedule_delete_tip_switch_all).visibility = View.GONE
            scheduleDeleteSubmit?.setEnabled(true)
        }
        // Unticking the box disables submit again, so ticking and then unticking leaves submit
        // unusable until the box is ticked once more.
        scheduleDeleteTipSwitch?.setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.schedule_delete_submit).setEnabled(isChecked)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, whose lookups need this layout inflated.
        setContentView(R.layout.diolog_schedule_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }
    
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Both the cancel button and the tip's "no" option close the dialog without
                // calling the listener.
                R.id.delete_cancel, R.id.schedule_delete_tip_no -> this@ScheduleDeleteDialog.dismiss()
                R.id.schedule_delete_submit -> {
                    // Submit calls sure() and dismisses only when a listener is set, and the
                    // result is the same for both values of isRepeat.
                    if (listener != null) {
                        if (isRepeat){
                            listener?.sure()
                            this@ScheduleDeleteDialog.dismiss()
                        }else{
                            listener?.sure()
                            this@ScheduleDeleteDialog.dismiss()
                        }
                    }
                }
            }
        }
    }
    
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }
}
