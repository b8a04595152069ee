/*
 * Binds a list of checklist items into rows that each hold a check box and an edit field, and
 * forwards every user action to one listener by adapter position. Ticking a box reports onCancel
 * and then onComplete, each text change reports onEdit with type 0, and the keyboard's done action
 * reports onEdit with type 1. Drag steps from SkyItemTouchHelperCallback reach onItemMove, which
 * tells the listener before animating the move. A set colour bean switches the text and box tint
 * to one fixed colour.
 */
package com.dormevo.memo.strsky.adapter.move

import android.app.Activity
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.home.SkyColorBean
import com.dormevo.memo.strsky.ui.home.SkyNoteDaoBean

/**
 * 清单条目：勾选框 + 可编辑的内容，可拖动排序。
 * The list is kept by reference; the listener changes it, the adapter only redraws.
 */
class SkyAddQDAdapter(private val activity: Activity) : RecyclerView.Adapter<SkyAddQDAdapter.QDHolder>() {
    /**
     * A null list shows no rows, because getItemCount then returns 0.
     */
    private var list: MutableList<SkyNoteDaoBean.QDBean>? = null
    private var listener: OnItemActionListener? = null
    /**
     * Only whether this is null matters here; its contents are never read.
     */
    private var colorBean: SkyColorBean? = null

    interface OnItemActionListener {
        fun onCancel()
        /**
         * type is 0 for every text change and 1 when the keyboard's done action is pressed.
         */
        fun onEdit(position: Int, content: String, type: Int)
        fun onComplete(position: Int)
        fun onMove(fromPosition: Int, toPosition: Int)
    }

    class QDHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cbQd: CheckBox = view.findViewById(R.id.cb_qd)
        val etQd: EditText = view.findViewById(R.id.et_qd)
        /**
         * The watcher is kept per holder so that the next bind can remove the watcher added by the
         * previous one.
         */
        var watcher: TextWatcher? = null
    }

    fun setData(list: MutableList<SkyNoteDaoBean.QDBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    fun setColorBean(colorBean: SkyColorBean?) {
        this.colorBean = colorBean
        notifyDataSetChanged()
    }

    /**
     * Called by SkyItemTouchHelperCallback for each step of a drag.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        listener?.onMove(fromPosition, toPosition)
        // The listener is told first so it can reorder the shared list before the move is
        // announced; the adapter itself never changes the list.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QDHolder {
        return QDHolder(LayoutInflater.from(activity).inflate(R.layout.new_item_add_qd, parent, false))
    }

    override fun onBindViewHolder(holder: QDHolder, position: Int) {
        // The !! holds while rows exist, since a null list gives zero rows.
        val item = list!![position]
        holder.cbQd.isChecked = item.isDui
        // A click listener is used rather than a checked-change listener, so setting isChecked
        // during binding reports nothing; adapterPosition is read at click time, so it follows
        // drags made after binding.
        holder.cbQd.setOnClickListener {
            listener?.onCancel()
            listener?.onComplete(holder.adapterPosition)
        }
        // The old watcher comes off before setText, so binding does not report an edit.
        holder.etQd.removeTextChangedListener(holder.watcher)
        holder.etQd.setText(item.qdContent)
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The position is read when the text changes, not when the row is bound.
                listener?.onEdit(holder.adapterPosition, s.toString(), 0)
            }
        }
        holder.etQd.addTextChangedListener(holder.watcher)
        holder.etQd.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener?.onEdit(holder.adapterPosition, v.text.toString(), 1)
            }
            // Returning false does not consume the action, so the editor's default handling of
            // done still runs.
            false
        }
        // There is no else branch, so only a non-null colour bean touches the colours here.
        if (colorBean != null) {
            holder.etQd.setTextColor(activity.resources.getColor(R.color.text_on_color_bg))
            CompoundButtonCompat.setButtonTintList(holder.cbQd, ColorStateList.valueOf(activity.resources.getColor(R.color.text_on_color_bg)))
        }
    }
}
