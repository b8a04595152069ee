/*
 * Shows schedules grouped under a date heading, and each group lists its schedules in a nested
 * RecyclerView sorted by start time.
 */
package com.dormevo.memo.strsky.ui.birthday.adapter

import android.annotation.SuppressLint

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.TempSchedule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class ScheduleAdapter : BaseQuickAdapter<TempSchedule, BaseViewHolder>(R.layout.item_schedule_time) {
    private var scheduleRecyclerAdapter: ScheduleRecyclerAdapter? = null
    @SuppressLint("SimpleDateFormat")
    private var df: SimpleDateFormat = SimpleDateFormat("HH:mm")
    override fun convert(holder: BaseViewHolder, item: TempSchedule) {
        holder.setText(R.id.tvScheduleTime, item.date)
        val recyclerView = holder.getView<RecyclerView>(R.id.rvScheduleItem)
        // A new layout manager and ScheduleRecyclerAdapter are created on every bind; the field
        // keeps only the adapter of the group bound last.
        recyclerView.layoutManager = LinearLayoutManager(context)
        scheduleRecyclerAdapter = ScheduleRecyclerAdapter()
        recyclerView.adapter = scheduleRecyclerAdapter
        val schedules: MutableList<Schedule> = item.tempScheduleBeanList
        // Sorts the item's own list in place by times parsed as HH:mm rather than by text, so 9:05
        // comes before 14:30, which string order would reverse; a null left-hand parse counts as
        // earlier.
        schedules.sortWith(Comparator { o1: Schedule?, o2: Schedule? ->
            val dt1: Date? = df.parse(o1?.beginHour.toString() + ":" + o1?.beginMinute)
            val dt2: Date? = df.parse(o2?.beginHour.toString() + ":" + o2?.beginMinute)
            if (dt1?.after(dt2) == true) {

                1
            } else if (dt1 == dt2) {

                0
            } else {

                -1
            }
        })
        scheduleRecyclerAdapter?.setList(schedules)
    }
}
