/*
 * Adjusts an activity's status bar through window and decor-view flags. Settings stores a dark
 * flag and applies it only on refresh().
 */
package lib.base.common.common.util

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Two acts on the status bar: let the screen draw under it with the top bar padded by its height,
 * and dark or light status-bar icons.
 */
object StatusBarHelper {
    /**
     * Each call adds the bar height again. A 24 px bar on a top bar with 8 px of padding gives 32,
     * and a second call gives 56.
     */
    fun applyTopPadding(activity: Activity, topBar: View) {
        activity.window.statusBarColor = Color.TRANSPARENT
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // An id of 0 means no such system dimension, so the height is 0 and the padding stays the
        // same.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        topBar.setPadding(topBar.paddingLeft, topBar.paddingTop + height, topBar.paddingRight, topBar.paddingBottom)
    }

    fun setDarkStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // LIGHT_STATUS_BAR draws dark icons. dark=true sets it, and false clears only that bit by
        // ANDing with its inverse.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * obtain starts with dark icons.
     */
    fun obtain(activity: Activity) = create(activity, true)
    fun create(activity: Activity, dark: Boolean) = Settings(activity, dark)

    /**
     * setFlag only stores the value; the bar changes when refresh() is called.
     */
    class Settings(private val activity: Activity, private var dark: Boolean) {
        fun setFlag(dark: Boolean) {
            this.dark = dark
        }

        fun refresh() = setDarkStatusBar(activity, dark)
    }
}
