/*
 * Shows a modal reminder prompt whose tip text is the content string, letting the user either open
 * or cancel the reminder. The class is its own click listener. The close icon and the cancel
 * button both map to cancel(), and the open button maps to open(). Every one of them dismisses the
 * dialog whether or not a listener was set through setOpenListen.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.memo.strsky.R

class TTCancelReminderDialog(private val activity: Activity, val content: String) : Dialog(activity, R.style.Message_Dialog_Theme), View.OnClickListener{
    
    /**
     * The listener is read at click time, so setting it any time before the user taps a button
     * takes effect.
     */
    private var mLinstener: Linsten? = null
    
    interface Linsten {
        fun cancel()
        fun open()
    }
    
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.time_tracking_dialog_cancel,R.id.close->{
                if (this.mLinstener != null) {
                    mLinstener!!.cancel()
                }
                dismiss()
            }
            R.id.time_tracking_dialog_open->{
                if (this.mLinstener != null) {
                    mLinstener!!.open()
                }
                dismiss()
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_reminder)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }
    
    private fun initView(){
        var diallog_tips = findViewById<TextView>(R.id.diallog_tips)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        findViewById<TextView>(R.id.time_tracking_dialog_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.time_tracking_dialog_open).setOnClickListener(this)
        diallog_tips.setText(content)
        
    }
    fun setOpenListen(listen: Linsten?) {
        mLinstener = listen
    }

}
