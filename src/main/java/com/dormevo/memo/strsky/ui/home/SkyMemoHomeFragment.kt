/*
 * Runs the home screen with two lists: notes and checklists read from SkyNoteUtils, and schedules
 * from ScheduleUtils grouped under their date text. Notes load in initData and reload when the
 * editor reports back through edit(). Schedules reload on each resume once isLoaed holds, and on
 * an "addSchedule" EventBus message. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, so it receives messages for its whole lifetime rather than only while
 * visible.
 */
package com.dormevo.memo.strsky.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyFragment
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.ui.birthday.TempSchedule
import com.dormevo.memo.strsky.ui.birthday.activity.SkyAddActivity
import com.dormevo.memo.strsky.ui.birthday.adapter.ScheduleAdapter
import com.dormevo.memo.strsky.ui.mine.SkyAboutUsActivity
import com.dormevo.memo.strsky.util.ClickBinder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：笔记和清单（置顶在前，再按 id），下面是按日期分组的日程
 */
class SkyMemoHomeFragment : BaseSkyFragment(), SkyEditNoteInterface {

    private val noteAdapter = NoteAdapter()
    private val scheduleAdapter = ScheduleAdapter()

    override fun setLayoutResId() = R.layout.new_fragment_memo_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_add_note), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The fragment passes itself as the SkyEditNoteInterface, so an "add_note" or
                // "delete_note" report from the editor reaches edit() below and reloads the notes.
                SkyAddNoteOrListActivity.actionStart(requireActivity(), SkyNoteDaoBean(1), this@SkyMemoHomeFragment)
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_add_list), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SkyAddNoteOrListActivity.actionStart(requireActivity(), SkyNoteDaoBean(2), this@SkyMemoHomeFragment)
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_about), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), SkyAboutUsActivity::class.java))
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_add_schedule), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SkyAddActivity.actionStartSchedule(requireActivity(), 0, Config.createNewSchedule())
            }
        })

        val rvNote = requireView().findViewById<RecyclerView>(R.id.rv_note)
        rvNote.layoutManager = LinearLayoutManager(requireContext())
        rvNote.adapter = noteAdapter
        // The position indexes noteAdapter.data, which is the pinned-first list set by initNote,
        // so the editor receives exactly the bean shown in that row.
        noteAdapter.setOnItemClickListener { _, _, position ->
            SkyAddNoteOrListActivity.actionStart(requireActivity(), noteAdapter.data[position], this)
        }

        val rvSchedule = requireView().findViewById<RecyclerView>(R.id.rv_schedule)
        rvSchedule.layoutManager = LinearLayoutManager(requireContext())
        rvSchedule.adapter = scheduleAdapter
    }

    override fun initData() {
        initNote()
    }

    override fun onResume() {
        super.onResume()
        // The details screen can edit or delete schedules, so they are read again on every return.
        if (isLoaed) {
            initSchedule()
        }
    }

    /**
     * Any other type string is ignored and leaves the list as it is.
     */
    override fun edit(type: String) {
        if (type == "add_note" || type == "delete_note") {
            initNote()
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be updated here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        // Every String posted to the default bus arrives here; only "addSchedule" triggers any
        // work.
        if (message == "addSchedule") {
            if (isLoaed) {
                initSchedule()
            }
            // Each stored schedule goes to Config.scheduleNextSchedule, even when the list was not
            // refreshed because isLoaed was false.
            for (schedule in ScheduleUtils.getScheduleList()) {
                Config.scheduleNextSchedule(schedule)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate; without it the default bus would keep a
        // reference to the destroyed fragment and keep calling onEvent.
        EventBus.getDefault().unregister(this)
    }

    private fun initNote() {
        // Entries with the larger isZD value come first, and ties go by ascending id. For example,
        // ids 5 and 7 with the higher isZD and id 2 with the lower give the order 5, 7, 2.
        noteAdapter.setList(SkyNoteUtils.getNoteList().sortedWith(compareByDescending<SkyNoteDaoBean> { it.isZD }.thenBy { it.id }))
    }

    /**
     * Groups the stored schedules by their date text, earliest begin date first.
     */
    private fun initSchedule() {
        // The list is sorted before grouping because groupBy keeps keys in the order they first
        // appear. With A (5-1), B (3-2) and C (5-1), the groups come out as B's date, then A's
        // date holding [A, C].
        val schedules = ScheduleUtils.getScheduleList().sortedWith(compareBy({ it.beginYear }, { it.beginMonth }, { it.beginDay }))
        // Each group becomes one TempSchedule holding its date text and a mutable copy of that
        // group's schedules.
        scheduleAdapter.setList(schedules.groupBy { it.date }.map { TempSchedule(it.key, it.value.toMutableList()) })
    }

    /**
     * itemType 1 is a note row with its text, 2 a checklist row with its items.
     */
    private class NoteAdapter : BaseMultiItemQuickAdapter<SkyNoteDaoBean, BaseViewHolder>() {
        /**
         * BaseMultiItemQuickAdapter picks the row layout from each bean's itemType, so any type
         * without a registered layout here has no row to inflate.
         */
        init {
            addItemType(1, R.layout.new_item_note)
            addItemType(2, R.layout.new_item_note_list)
        }

        override fun convert(holder: BaseViewHolder, item: SkyNoteDaoBean) {
            if (item.itemType == 1) {
                holder.setText(R.id.tv_note_content, item.noteContent)
            } else {
                // Every itemType other than 1 takes this branch. Each qd entry becomes one line
                // with ☑ when isDui is set and ☐ otherwise, followed by its qdContent.
                holder.setText(R.id.tv_list_content, item.qd?.joinToString("\n") { (if (it.isDui) "☑ " else "☐ ") + it.qdContent })
            }
        }
    }
}
