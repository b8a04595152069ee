/*
 * Shows a message in a dialog with a width scale of 0.8 and no enter or exit animation. It closes
 * when the acknowledge text view is tapped.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.app.click
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog

class RemindDialog(context: Context, private var message: String): BaseSkyDialog(context)
{

    override fun getContentViewId(): Int = R.layout.dialog_do_remind_set_i_know

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float = 0.8f

    override fun init()
    {
        findViewById<TextView>(R.id.dialog_remind_message).text = message
        // The handler only dismisses and reports nothing back to the caller.
        click(findViewById<TextView>(R.id.dialog_remind_i_know)) {
            dismiss()
        }
    }
}
