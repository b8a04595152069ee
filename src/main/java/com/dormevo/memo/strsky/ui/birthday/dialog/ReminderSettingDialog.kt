/*
 * Shows a centered, modal confirmation dialog with cancel and confirm buttons, and reports only
 * the confirm choice to an optional listener. onCreate inflates the layout and blocks back-press
 * and outside-touch dismissal. It then wires both buttons to one click handler that branches on
 * the view id.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dormevo.memo.strsky.R

/**
 * A null context throws here, because it is unwrapped with !! before it reaches Dialog.
 */
class ReminderSettingDialog(context: Context?) : Dialog(context!!, R.style.Message_Dialog_Theme){
    
    var listener: OnSelectButtonListener? = null
    
    interface OnSelectButtonListener {
        fun sure()
    }
    
    private fun initView() {
        findViewById<View>(R.id.remind_setting_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.remind_setting_sure).setOnClickListener(mClickListener())
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reminder_setting)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // Must follow setContentView, because the button lookups search the inflated layout.
        initView()
    }
    
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.remind_setting_cancel -> this@ReminderSettingDialog.dismiss()
                // Confirm calls sure() only if a listener is set, then always dismisses; cancel
                // just dismisses without any callback.
                R.id.remind_setting_sure -> {
                    if (listener != null) {
                        listener?.sure()
                    }
                    this@ReminderSettingDialog.dismiss()
                }
            }
        }
    }
    
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }
}
