/*
 * A BaseQuickAdapter over Schedule items: convert fills each row's start time and content, and the
 * click listener set at construction opens the tapped item in SkyScheduleDetailsActivity using the
 * adapter's context and data.
 */
package com.dormevo.memo.strsky.ui.birthday.adapter

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.activity.SkyScheduleDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 一天里的日程：开始时间和内容，点击打开详情
 */
class ScheduleRecyclerAdapter : BaseQuickAdapter<Schedule, BaseViewHolder>(R.layout.new_item_schedule) {
    init {
        setOnItemClickListener { _, _, position ->
            SkyScheduleDetailsActivity.actionStart(context, data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: Schedule) {
        // The hour is not padded but the minute is padded to two digits, so 9 and 5 give "9:05".
        holder.setText(R.id.tv_schedule_time, item.beginHour.toString() + ":" + String.format("%02d", item.beginMinute))
        holder.setText(R.id.tv_schedule_content, item.content)
    }
}
