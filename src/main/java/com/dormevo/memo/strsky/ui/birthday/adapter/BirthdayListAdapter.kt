/*
 * Binds each birthday entry to a swipeable row showing a name, the birth date in solar or lunar
 * form, and a label with the days remaining. A BinderHelper tracks the swipe layouts under each
 * entry's id. A swipe listener attached at bind time reports the opened row's id to the
 * NsSwipeListener registered through setSwipeListener. convert reads the lock flag and the
 * listener each time it runs, so changing them affects only rows bound afterwards.
 */
package com.dormevo.memo.strsky.ui.birthday.adapter

import android.view.View
import android.widget.CheckBox

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.Birthday
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil
import com.dormevo.memo.strsky.util.TimeUtils
import com.dormevo.memo.strsky.widget.BinderHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout

class BirthdayListAdapter : BaseQuickAdapter<Birthday, BaseViewHolder>(
    R.layout.item_birthday_list) {

    private var nsSwipeListener: NsSwipeListener? = null
    private var isLockDrag = false
    var binderHelper: BinderHelper? = BinderHelper()

    init {
        binderHelper!!.setSingleOpen(true)
    }

    fun setLockDrag(isLockDrag: Boolean) {
        this.isLockDrag = isLockDrag
    }

    fun setSwipeListener(nsSwipeListener: NsSwipeListener) {
        this.nsSwipeListener = nsSwipeListener
    }

    override fun convert(holder: BaseViewHolder, item: Birthday) {
        // The layout is registered under the entry id as a string on every bind, because recycled
        // holders carry layouts that last showed other entries.
        binderHelper!!.bind(
            holder.getView(R.id.swipeLayout), item.id.toString()
        )
        val checkBox = holder.getView<CheckBox>(R.id.cb_select)
        // The checkbox appears only when iShowed is set, and its checked state is reset from
        // isSelected on every bind so a recycled row does not keep another entry's tick.
        checkBox.visibility = if (item.iShowed) View.VISIBLE else View.GONE
        checkBox.isChecked = item.isSelected
        holder.setText(R.id.tvNickName, item.nickName)
        // When isGoneYear is set, the year is left out of both labels; lunar entries show the
        // first two parts from solarToLunar, with the solar month and day in parentheses.
        if (item.isGoneYear) {
            if (item.isLunar) {
                val ss: Array<String> =
                    ZSLunarUtil.solarToLunar(item.mYear, item.mMonth, item.mDay)
                holder.setText(R.id.tvAge, ss[0] + ss[1] + " (" + item.mMonth + "月" + item.mDay + "日)")
            } else {
                holder.setText(R.id.tvAge, item.mMonth.toString() + "月" + item.mDay + "日")
            }
            holder.setText(R.id.tvBirthdayTime, TimeUtils.formatMonthDay(item.mMonth, item.mDay))
        } else {
            if (item.isLunar) {
                val ss: Array<String> =
                    ZSLunarUtil.solarToLunar(item.mYear, item.mMonth, item.mDay)
                holder.setText(R.id.tvAge, item.mYear.toString() + "年" + ss[0] + ss[1] + " (" + item.mMonth + "月" + item.mDay + "日)")
            } else {
                holder.setText(R.id.tvAge, item.mYear.toString() + "年" + item.mMonth + "月" + item.mDay + "日")
            }
            holder.setText(
                R.id.tvBirthdayTime,
                TimeUtils.formatYear(item.mYear) + "，" + TimeUtils.formatMonthDay(item.mMonth, item.mDay)
            )
        }
        // The date is passed as year-month-day with no zero padding; a result of 0 or less falls
        // to the else label.
        val diff: Int = TimeUtils.daysUntil(item.mYear.toString() + "-" + item.mMonth + "-" + item.mDay)
        if (diff > 0) {
            holder.setText(R.id.tvDiffDay, "$diff 天后")
        } else {
            holder.setText(R.id.tvDiffDay, "今天出生")
        }

        val swipeRevealLayout: SwipeRevealLayout = holder.getView(R.id.swipeLayout)
        swipeRevealLayout.setLockDrag(isLockDrag)
        // A new listener is attached on each bind and captures this item, so opening a recycled
        // row reports the id of the entry it now shows.
        swipeRevealLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout?) {
                if (nsSwipeListener != null) {
                    nsSwipeListener?.selectNsId(item.id)
                }
            }

            override fun onClosed(view: SwipeRevealLayout?) {}

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

            }

        })
    }


    /**
     * Implemented by the host to learn which entry's row was swiped open; the id is declared
     * nullable.
     */
    interface NsSwipeListener {
        fun selectNsId(id: Int?)
    }
}
