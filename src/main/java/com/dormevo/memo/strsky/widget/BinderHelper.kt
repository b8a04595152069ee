package com.dormevo.memo.strsky.widget

import com.chauthai.swipereveallayout.SwipeRevealLayout

/**
 * Keeps the swipe rows of a list by item id, so a row can be closed by its id. With single open,
 * dragging one row closes every other open row.
 */
class BinderHelper {
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var singleOpen = false

    fun setSingleOpen(singleOpen: Boolean) {
        this.singleOpen = singleOpen
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        // A recycled row drops the id it showed before.
        layouts.values.remove(layout)
        layouts[id] = layout
        // The adapter sets its own swipe listener after bind, so the drag is watched through the
        // touch listener instead. The row only gets touches itself once it takes over a drag.
        layout.setOnTouchListener { view, _ ->
            if (singleOpen) {
                layouts.values.filter { it != view && it.isOpened }.forEach { it.close(true) }
            }
            false
        }
    }

    fun ぇぇえええうぅええう(id: String?) {
        layouts[id]?.close(true)
    }
}
