/*
 * Lets rows of SkyAddQDAdapter be dragged up and down through ItemTouchHelper, passing each drag
 * step to the adapter's onItemMove; swiping is turned off.
 */
package com.dormevo.memo.strsky.adapter.move

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 长按上下拖动清单条目
 */
class SkyItemTouchHelperCallback(private val adapter: SkyAddQDAdapter) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The swipe flags are 0, so no swipe starts and onSwiped has nothing to handle.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true reports the move as done, so the drag continues from the target position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
