/*
 * Confirms leaving an edit: cancel closes the dialog, and confirm closes it, then calls out().
 */
package lib.common.module.core.dialog

import android.app.Activity
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog

/**
 * 退出编辑确认：确定即不保存离开
 */
class ExitDialog(activity: Activity) : BaseSkyDialog(activity) {
    private var listener: OnExitListener? = null

    interface OnExitListener {
        fun out()
    }

    fun setOnExitListener(listener: OnExitListener) {
        this.listener = listener
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // With no listener set, confirm only closes the dialog.
            listener?.out()
        }
    }

    override fun getContentViewId() = R.layout.new_dialog_exit
    override fun setWidthScale() = 0.8f
    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
