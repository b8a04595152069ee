/*
 * Lists the labels from R.array.note_labels as tappable rows. It highlights the one equal to
 * currentLabel and hands the tapped label to the listener before closing.
 */
package lib.common.module.core.dialog

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.dormevo.memo.strsky.ui.home.SkyLabelBean

/**
 * 选择标签，标签来自 R.array.note_labels，当前标签高亮
 */
class LabelDialog(activity: Activity, private val currentLabel: String) : BaseSkyDialog(activity) {
    private var listener: OnLabelSelectListener? = null

    interface OnLabelSelectListener {
        fun selectType(strLabel: SkyLabelBean?)
    }

    fun setOnLabelSelectListener(listener: OnLabelSelectListener) {
        this.listener = listener
    }

    override fun init() {
        val llLabels = findViewById<LinearLayout>(R.id.ll_labels)
        // This is 12 dp in pixels, used on all four sides of each row.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        // One row per array entry in array order, so a repeated entry gives two rows.
        for (label in context.resources.getStringArray(R.array.note_labels)) {
            val tvLabel = TextView(context)
            tvLabel.text = label
            tvLabel.textSize = 16f
            tvLabel.setPadding(padding, padding, padding, padding)
            // Only an exact string match with currentLabel gets the accent colour; if none
            // matches, nothing is highlighted.
            tvLabel.setTextColor(context.resources.getColor(if (label == currentLabel) R.color.colorAccent else R.color.text_primary))
            tvLabel.setOnClickListener {
                // Each tap builds a new SkyLabelBean from the row's text.
                listener?.selectType(SkyLabelBean(label, true))
                dismiss()
            }
            llLabels.addView(tvLabel)
        }
    }

    override fun getContentViewId() = R.layout.new_dialog_label
    override fun setWidthScale() = 0.8f
    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
