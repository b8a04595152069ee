/*
 * Shows a reminder popup for a note or checklist whose alarm fired, filling in a type label, a
 * title and the note's date. One button opens SkyNoteRemindDelayDilalog; the option picked there
 * goes through toDelay, which re-arms the alarm through SkyAlarmConfig.setupNoteClock, and then
 * this dialog closes. The other button marks the note complete, saves it on an IO coroutine and
 * dismisses at once.
 */
package com.dormevo.memo.strsky.alarm

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.dialog.SkyCommonDialog
import com.dormevo.memo.strsky.ui.home.SkyNoteDaoBean
import com.dormevo.memo.strsky.ui.home.SkyNoteUtils

import androidx.fragment.app.FragmentActivity

import java.text.SimpleDateFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.dormevo.memo.strsky.utils.ActivityUtil
import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.StringUtil

class SkyNoteRemindDialog(var mcontext: Context, private var note: SkyNoteDaoBean) : SkyCommonDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_note_remind
    }

    var mSGScheduleRemindDelayDilalog: SkyNoteRemindDelayDilalog? = null
    override fun setWidthScale(): Float {
        return 0.8f
    }
    private fun initView() {
        // itemType 1 is shown as a plain note; any other value is shown as a checklist titled by
        // its first entry.
        if (note.itemType == 1) {
            requireView().findViewById<TextView>(R.id.tv_type).setText("你的笔记")
            if (!StringUtil.isEmpty(note.noteContent)) {
                requireView().findViewById<TextView>(R.id.tv_note_title).setText(note.noteContent)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_type).setText("你的清单")

            // The null and empty checks keep get(0) from throwing; otherwise the title keeps its
            // layout default.
            if(null!=note.qd && !note.qd!!.isEmpty()){
                requireView().findViewById<TextView>(R.id.tv_note_title).setText(note.qd!!.get(0)!!.qdContent)
            }
        }

        // Only the date part of note.time is shown, with no clock time.
        requireView().findViewById<TextView>(R.id.tv_note_time).setText(SimpleDateFormat("yyyy年MM月dd日").format(note.time))

        val ten_after_TextView=requireView().findViewById<TextView>(R.id.dialog_schedule_remind_ten_late)
        ClickBinder.bind(ten_after_TextView,object: ClickBinder.OnEventClickListener {
            override fun onEventClick()  {
                // Each tap builds a new delay dialog, and the field holds the latest one.
                mSGScheduleRemindDelayDilalog = SkyNoteRemindDelayDilalog(mcontext)
                mSGScheduleRemindDelayDilalog!!.setScheduleDelayListener(object : SkyNoteRemindDelayDilalog.ScheduleDelayListener {
                    override fun scheduleDelay(option: Int) {
                        // The alarm is rescheduled before this reminder is dismissed.
                        toDelay(option)
                        dismiss()
                    }
                })
                // The activity tracked by ActivityUtil must be a FragmentActivity, since the delay
                // dialog is shown through its support fragment manager.
                mSGScheduleRemindDelayDilalog!!.showDialog((ActivityUtil.getInstance().currentActivity() as FragmentActivity).getSupportFragmentManager())
            }
        })

        val i_know_TextView=requireView().findViewById<TextView>(R.id.dialog_schedule_remind_i_know)
        ClickBinder.bind(i_know_TextView,object: ClickBinder.OnEventClickListener {
            override fun onEventClick()  {
                // The save runs off the main thread, and any exception is swallowed.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        note.isComplate = true;
                        SkyNoteUtils.updateNote(note)
                    }catch (e:Exception){

                    }
                }
                // Dismissal does not wait for the update, so the dialog closes even if the save
                // fails.
                this@SkyNoteRemindDialog.dismiss()
            }
        })
    }


    // Reschedules the note's reminder; each option maps to a delay in seconds.
    internal fun toDelay(delay: Int) {
        // For example, option 3 gives 30 * 60 = 1800 seconds, and values outside 1–6 match no
        // branch, so the alarm is left unchanged.
        when (delay) {
            1 -> SkyAlarmConfig.setupNoteClock(note!!, 5 * 60)
            2 -> SkyAlarmConfig.setupNoteClock(note!!, 15 * 60)
            3 -> SkyAlarmConfig.setupNoteClock(note!!, 30 * 60)
            4 -> SkyAlarmConfig.setupNoteClock(note!!, 60 * 60)
            5 -> SkyAlarmConfig.setupNoteClock(note!!, 180 * 60)
            6 -> SkyAlarmConfig.setupNoteClock(note!!, 300 * 60)
        }
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView relies on requireView(), so it can run only after the view has been created.
        initView()
    }

}
