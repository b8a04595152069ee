/*
 * Confirms a bulk change of completion marks on a repeating schedule, where iSign picks which
 * direction is offered. The tip label is set to one of two fixed texts based on iSign. Both
 * buttons hand the same iSign back to the listener, so the caller knows which action was
 * confirmed. The dialog is modal and centered, and it closes only through its buttons.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dormevo.memo.strsky.R

class ScheduleRepeatDialog(context: Context?,private val iSign: Boolean) : Dialog(context!!, R.style.Message_Dialog_Theme){
    
    var listener: OnSelectButtonListener? = null
    
    interface OnSelectButtonListener {
        /**
         * Both callbacks receive the iSign value the dialog was constructed with, not anything
         * chosen inside the dialog.
         */
        fun cancel(iSign: Boolean)
        fun sure(iSign: Boolean)
    }
    
    private fun initView() {
        findViewById<View>(R.id.schedule_repeat_submit_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.schedule_repeat_submit_sure).setOnClickListener(mClickListener())
        if (iSign){
            findViewById<TextView>(R.id.schedule_repeat_tip).text = "取消全部标记完成"
        }else{
            findViewById<TextView>(R.id.schedule_repeat_tip).text = "全部标记完成"
        }
        findViewById<CheckBox>(R.id.schedule_repeat_check)?.setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.schedule_repeat_submit).setEnabled(isChecked)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_schedule_repeat)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // Runs after setContentView so that the lookups find the inflated views.
        initView()
    }
    
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Each button notifies the listener and then dismisses; with no listener set,
                // neither button does anything and the dialog stays open.
                R.id.schedule_repeat_submit_cancel -> {
                    if (listener != null) {
                        listener?.cancel(iSign = iSign)
                        this@ScheduleRepeatDialog.dismiss()
                    }
                }
                R.id.schedule_repeat_submit_sure -> {
                    if (listener != null) {
                        listener?.sure(iSign = iSign)
                        this@ScheduleRepeatDialog.dismiss()
                    }
                }
            }
        }
    }
    
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }
}
