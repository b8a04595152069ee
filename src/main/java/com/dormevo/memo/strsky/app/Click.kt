/*
 * Routes click handling through ClickBinder: the View extension wraps a lambda as the listener,
 * and the static form delegates to it.
 */
@file:JvmName("Click")

package com.dormevo.memo.strsky.app

import android.view.View
import com.dormevo.memo.strsky.util.ClickBinder

@JvmName("clickView")
fun click(view: View, action: () -> Unit) = view.click(action)

fun View.click(action: () -> Unit) = ClickBinder.bind(this, object : ClickBinder.OnEventClickListener {
    override fun onEventClick() = action()
})
