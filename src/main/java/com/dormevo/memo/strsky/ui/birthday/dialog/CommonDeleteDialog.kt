/*
 * Builds a delete confirmation on BaseSkyDialog and fills its layout in init(). The message comes
 * from the constructor. Cancel only dismisses, and the sure button calls the optional listener
 * before dismissing.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.app.click
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog

/**
 * Asks to confirm a delete with the given message; confirm calls sure() and closes.
 */
class CommonDeleteDialog(activity: Activity, private val message: String) : BaseSkyDialog(activity) {

    /**
     * Stays null until setOnSelectButtonListener is called, and passing null clears it; with no
     * listener the sure button only closes the dialog.
     */
    private var listener: OnSelectButtonListener? = null

    interface OnSelectButtonListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.new_dialog_common_delete

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.common_delete_message).text = message
        findViewById<TextView>(R.id.common_delete_cancel).click {
            dismiss()
        }
        findViewById<TextView>(R.id.common_delete_sure).click {
            listener?.sure()
            dismiss()
        }
    }

    /**
     * Returning null gives the base dialog no AnimatorSet for opening or closing.
     */
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
}
