/*
 * Inflates a layout into a popup window and hands the inflated view to a callback before it
 * becomes the content. The width and height arguments choose the sizing, focus and outside-touch
 * behaviour.
 */
package com.dormevo.memo.strsky.ui.birthday.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class CommonPoPWindow(
    context: Context,
    val popCallback: PopCallback,
    layout: Int,
    width: Int = 0,
    height: Int = 0
) : PopupWindow(context) {
    /**
     * Inflated with no parent, so the root view's own layout params are not applied.
     */
    val mMenuView: View =
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layout, null)

    /**
     * Width 0 gives MATCH_PARENT and any other value gives WRAP_CONTENT. Height 0 gives
     * WRAP_CONTENT, focus and outside touch; a nonzero height is used in pixels, with both turned
     * off.
     */
    init {
        //初始化接口回调,想要获取的子控件
        popCallback.getPopWindowChildView(mMenuView)
        //将布局加载到window中
        contentView = mMenuView
        //设置弹出窗体的宽
        this.width =
            if (width == 0) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT

        //设置弹出窗体的高
        this.height =
            if (height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else height
        //设置弹出窗体可获取焦点
        this.isFocusable = height == 0

        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        this.isOutsideTouchable = height == 0
    }

    /**
     * Called once during construction with the inflated view.
     */
    interface PopCallback {
        fun getPopWindowChildView(view: View?)
    }
}
