// Stand-in for the outside library's SwipeRevealLayout (not served by the registry): its first
// child lies behind the second; dragging the second to the left reveals the first.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class SwipeRevealLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout?)
        fun onOpened(view: SwipeRevealLayout?)
        fun onSlide(view: SwipeRevealLayout?, slideOffset: Float)
    }

    private var swipeListener: SwipeListener? = null
    private var lockDrag = false
    private var downX = 0f
    var isOpened = false
        private set

    private fun mainView(): View = getChildAt(childCount - 1)
    private fun revealWidth() = getChildAt(0).width.toFloat()

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    /**
     * The animation flag is ignored here, and the main view jumps straight to its place in both
     * open and close. The library animates the move when the flag is true.
     */
    fun open(animation: Boolean) {
        mainView().translationX = -revealWidth()
        isOpened = true
        swipeListener?.onOpened(this)
    }

    fun close(animation: Boolean) {
        mainView().translationX = 0f
        isOpened = false
        swipeListener?.onClosed(this)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) downX = event.x
        return !lockDrag && event.action == MotionEvent.ACTION_MOVE && Math.abs(event.x - downX) > 8 * resources.displayMetrics.density
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lockDrag) return false
        val start = if (isOpened) -revealWidth() else 0f
        val offset = (start + event.x - downX).coerceIn(-revealWidth(), 0f)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                mainView().translationX = offset
                swipeListener?.onSlide(this, if (revealWidth() > 0) -offset / revealWidth() else 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (-offset > revealWidth() / 2) open(true) else close(true)
        }
        return true
    }
}
