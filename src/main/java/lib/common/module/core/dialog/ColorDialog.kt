/*
 * Lets the user pick a note background from five fixed colours laid out as equal swatches in one
 * row. The current colour is marked with a tick. Tapping a swatch passes its SkyColorBean to the
 * listener, then closes the dialog.
 */
package lib.common.module.core.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.dormevo.memo.strsky.ui.home.SkyColorBean

/**
 * 选择笔记背景色，当前颜色打勾
 */
class ColorDialog(activity: Activity, private val selected: SkyColorBean?) : BaseSkyDialog(activity) {
    private var listener: OnSelectListener? = null

    interface OnSelectListener {
        fun select(bean: SkyColorBean)
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    override fun init() {
        // The ids are 1 to 5, and each bean gets the same colour resource in all three slots.
        val colors = listOf(
            SkyColorBean(1, R.color.note_color_blue, R.color.note_color_blue, R.color.note_color_blue),
            SkyColorBean(2, R.color.note_color_green, R.color.note_color_green, R.color.note_color_green),
            SkyColorBean(3, R.color.note_color_orange, R.color.note_color_orange, R.color.note_color_orange),
            SkyColorBean(4, R.color.note_color_red, R.color.note_color_red, R.color.note_color_red),
            SkyColorBean(5, R.color.note_color_purple, R.color.note_color_purple, R.color.note_color_purple)
        )
        val llColors = findViewById<LinearLayout>(R.id.ll_colors)
        // This is 40 dp in pixels; at density 2.75 that is 110 px.
        val size = (40 * context.resources.displayMetrics.density).toInt()
        for (bean in colors) {
            val swatch = TextView(context)
            swatch.gravity = Gravity.CENTER
            swatch.setTextColor(context.resources.getColor(R.color.text_on_color_bg))
            swatch.setBackgroundColor(context.resources.getColor(bean.colorResource))
            // Only the swatch whose id equals the selected id gets the tick, and a null selection
            // marks none.
            if (bean.id == selected?.id) {
                swatch.text = "✓"
            }
            // The listener runs before dismiss; with no listener set, a tap only closes the
            // dialog.
            swatch.setOnClickListener {
                listener?.select(bean)
                dismiss()
            }
            // Zero width with weight 1 splits the row evenly among the five swatches, and the
            // height is the 40 dp size.
            val params = LinearLayout.LayoutParams(0, size, 1f)
            // A fifth of the size, 8 dp, goes on each side; at 110 px that is 22 px.
            params.setMargins(size / 5, 0, size / 5, 0)
            llColors.addView(swatch, params)
        }
    }

    override fun getContentViewId() = R.layout.new_dialog_color
    override fun setWidthScale() = 0.8f
    override fun setEnterAnim() = null
    override fun setExitAnim() = null
}
