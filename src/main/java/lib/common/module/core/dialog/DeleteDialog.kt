/*
 * Delete confirmation whose message depends on the item type. Confirm closes the dialog, then
 * calls out() on the listener; cancel only closes.
 */
package lib.common.module.core.dialog

import android.app.Activity
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog

/**
 * 删除确认，itemType 1 为笔记，2 为清单
 */
class DeleteDialog(activity: Activity, private val itemType: Int) : BaseSkyDialog(activity) {
    private var listener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun out()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun init() {
        // Only 2 picks the checklist wording; every other value, 1 included, shows the note
        // wording.
        findViewById<TextView>(R.id.tv_message).text = if (itemType == 2) "确定删除这个清单吗？" else "确定删除这条笔记吗？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Unlike CommonDeleteDialog, this dismisses first and calls the listener after.
            dismiss()
            listener?.out()
        }
    }

    override fun getContentViewId() = R.layout.new_dialog_delete
    override fun setWidthScale() = 0.8f
    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
