/*
 * Shows two cyclic wheels for hour (0–23) and minute (0–59), preset to the device's current time,
 * and passes the wheel positions to an OnTimeChangedListener on confirm. setTime can move either
 * wheel later, and confirm reads whatever the wheels show at that moment.
 */
package app.ui.common.dialog.picker

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyDialog
import com.contrarywind.view.WheelView
import java.text.SimpleDateFormat
import java.util.Date
import app.wheel.picker.adapter.NumericWheelAdapter

class TimeDialog(activity: Activity) : BaseSkyDialog(activity) {
    override fun init() {
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        findViewById<WheelView>(R.id.hour).adapter = NumericWheelAdapter(0, 23)
        // SimpleDateFormat "HH" gives the 24-hour hour in the default time zone, which fits the
        // 0–23 wheel; "mm" sets the minute the same way.
        findViewById<WheelView>(R.id.hour).currentItem = SimpleDateFormat("HH").format(Date()).toInt()
        findViewById<WheelView>(R.id.hour).setGravity(Gravity.CENTER)
        findViewById<WheelView>(R.id.hour).setCyclic(true)
        findViewById<WheelView>(R.id.min).adapter = NumericWheelAdapter(0, 59)
        findViewById<WheelView>(R.id.min).currentItem = SimpleDateFormat("mm").format(Date()).toInt()
        findViewById<WheelView>(R.id.min).setGravity(Gravity.CENTER)
        findViewById<WheelView>(R.id.min).setCyclic(true)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.let {
                it.onTimeChanged(
                    findViewById<WheelView>(R.id.hour).currentItem,
                    findViewById<WheelView>(R.id.min).currentItem
                )
            }
            // Unlike the listener call, this runs even when no listener is set, so confirm always
            // closes the dialog.
            dismiss()
        }
    }

    /**
     * A null argument leaves that wheel as it is, so callers can set just the hour or just the
     * minute.
     */
    fun setTime(hour: Int?, min: Int?) {
        hour?.let {
            findViewById<WheelView>(R.id.hour).currentItem = it
        }
        min?.let {
            findViewById<WheelView>(R.id.min).currentItem = it
        }
    }

    override fun getContentViewId() = R.layout.dialog_time_picker

    override fun setWidthScale() = 0.8f
    override fun setExitAnim() = null
    override fun setEnterAnim() = null

    private var listener: OnTimeChangedListener? = null

    fun setOnTimeChangedListener(listener: OnTimeChangedListener) {
        this.listener = listener
    }

    interface OnTimeChangedListener {
        fun onTimeChanged(h: Int, m: Int)
    }
}
