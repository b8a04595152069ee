// Stand-in for the outside library's WheelView (not served by the registry): shows the item above,
// the current one and the one below; a vertical drag turns the wheel one row per item height.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.contrarywind.adapter.WheelAdapter

class WheelView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 16 * resources.displayMetrics.density }
    private var gravity = Gravity.CENTER
    private var cyclic = false
    private var downY = 0f

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            invalidate()
        }

    var currentItem = 0
        set(value) {
            val count = adapter?.getItemsCount() ?: 0
            field = when {
                count == 0 -> 0
                cyclic -> Math.floorMod(value, count)
                else -> value.coerceIn(0, count - 1)
            }
            invalidate()
        }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    private fun itemHeight() = paint.textSize * 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((itemHeight() * 3).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val adapter = adapter ?: return
        val count = adapter.getItemsCount()
        for (row in -1..1) {
            val index = if (cyclic) Math.floorMod(currentItem + row, count) else currentItem + row
            if (index !in 0 until count) continue
            val text = adapter.getItem(index).toString()
            paint.color = if (row == 0) Color.BLACK else Color.GRAY
            val x = if (gravity == Gravity.CENTER) (width - paint.measureText(text)) / 2 else 0f
            canvas.drawText(text, x, height / 2f + row * itemHeight() + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            // The wheel turns only when the finger lifts, by the rounded number of rows dragged.
            // The library instead follows the finger as it moves, flings, and settles with
            // animation.
            MotionEvent.ACTION_UP -> currentItem -= Math.round((event.y - downY) / itemHeight())
        }
        return true
    }
}
