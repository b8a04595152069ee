package com.dormevo.memo.strsky.util

import android.os.SystemClock
import android.view.View
import com.dormevo.memo.strsky.R

/**
 * Click listener with a double-tap guard: a second tap on the same view within 500 ms is dropped.
 */
object ClickBinder {
    private const val MIN_INTERVAL = 500L

    interface OnEventClickListener {
        fun onEventClick()
    }

    fun bind(view: View?, listener: OnEventClickListener) {
        view?.setOnClickListener {
            val last = it.getTag(R.id.last_click_time) as Long?
            val now = SystemClock.elapsedRealtime()
            if (last == null || now - last >= MIN_INTERVAL) {
                it.setTag(R.id.last_click_time, now)
                listener.onEventClick()
            }
        }
    }
}
