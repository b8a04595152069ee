/*
 * Shows a dialog with six delay choices and a confirm button, and reports the chosen choice number
 * to a listener the caller supplies. After the base dialog creates its view, viewCreated wires
 * each tile through ClickBinder. A tile tap calls setType, which restyles the tiles and stores the
 * number in delayTime. Confirm passes delayTime to ScheduleDelayListener.scheduleDelay and then
 * dismisses the dialog, so the listener should be set with setScheduleDelayListener before the
 * user confirms.
 */
package com.dormevo.memo.strsky.alarm

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.dialog.SkyCommonDialog

import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.ClickBinder.OnEventClickListener

class SkyNoteRemindDelayDilalog : SkyCommonDialog {
    private var mScheduleDelayListener: ScheduleDelayListener? = null
    /**
     * Holds the number of the last tapped tile, from 1 to 6. It starts at 1, so confirming without
     * tapping any tile reports 1.
     */
    private var delayTime = 1
    var mcontext: Context

    constructor(mcontext: Context) : super() {
        this.mcontext = mcontext
    }

    /**
     * Uses requireView, so it must run only after the dialog's view exists, as it does when called
     * from viewCreated. Each tile passes its fixed position, from tv_delay_one as 1 up to
     * tv_delay_six as 6.
     */
    private fun initView() {
        ClickBinder.bind(requireView().findViewById(R.id.tv_delay_one), object : OnEventClickListener {
            override fun onEventClick() {
                setType(1)
            }

        })
        ClickBinder.bind(requireView().findViewById(R.id.tv_delay_two), object : OnEventClickListener {
            override fun onEventClick() {
                setType(2)
            }

        })
        ClickBinder.bind(
            requireView().findViewById(R.id.tv_delay_three),
            object : OnEventClickListener {
                override fun onEventClick() {
                    setType(3)
                }

            })
        ClickBinder.bind(
            requireView().findViewById(R.id.tv_delay_four),
            object : OnEventClickListener {
                override fun onEventClick() {
                    setType(4)
                }

            })
        ClickBinder.bind(
            requireView().findViewById(R.id.tv_delay_five),
            object : OnEventClickListener {
                override fun onEventClick() {
                    setType(5)
                }

            })
        ClickBinder.bind(requireView().findViewById(R.id.tv_delay_six), object : OnEventClickListener {
            override fun onEventClick() {
                setType(6)
            }

        })
        ClickBinder.bind(requireView().findViewById(R.id.tv_confim), object : OnEventClickListener {
            override fun onEventClick() {
                // With no listener set, the tap neither reports a value nor closes the dialog,
                // because dismiss runs only after the listener has been called.
                mScheduleDelayListener?.let {
                    it.scheduleDelay(delayTime)
                    dismiss()
                }
            }

        })
    }

    /**
     * Clears every tile to the normal background first so that only one stays highlighted. For
     * example, tapping tile 4 after tile 2 resets both, then selects tile 4 and sets delayTime to
     * 4. A position outside 1 to 6 would be stored but would leave no tile highlighted.
     */
    private fun setType(position: Int) {
        requireView().findViewById<TextView>(R.id.tv_delay_one)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        requireView().findViewById<TextView>(R.id.tv_delay_two)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        requireView().findViewById<TextView>(R.id.tv_delay_three)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        requireView().findViewById<TextView>(R.id.tv_delay_four)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        requireView().findViewById<TextView>(R.id.tv_delay_five)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        requireView().findViewById<TextView>(R.id.tv_delay_six)
            .setBackgroundResource(R.drawable.bg_center_normal_rect_shape)
        delayTime = position;
        when (position) {
            1 -> requireView().findViewById<TextView>(R.id.tv_delay_one)
                .setBackgroundResource(R.drawable.bg_center_select_shape)
            2 -> requireView().findViewById<TextView>(R.id.tv_delay_two)
                .setBackgroundResource(R.drawable.bg_center_select_shape)

            3 -> requireView().findViewById<TextView>(R.id.tv_delay_three)
                .setBackgroundResource(R.drawable.bg_center_select_shape)

            4 -> requireView().findViewById<TextView>(R.id.tv_delay_four)
                .setBackgroundResource(R.drawable.bg_center_select_shape)

            5 -> requireView().findViewById<TextView>(R.id.tv_delay_five)
                .setBackgroundResource(R.drawable.bg_center_select_shape)

            6 -> requireView().findViewById<TextView>(R.id.tv_delay_six)
                .setBackgroundResource(R.drawable.bg_center_select_shape)

        }
    }

    fun setScheduleDelayListener(listener: ScheduleDelayListener) {
        mScheduleDelayListener = listener
    }

    /**
     * Receives the selected tile number, from 1 to 6, once for each confirm tap that has a
     * listener set.
     */
    interface ScheduleDelayListener {
        fun scheduleDelay(time: Int)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_note_remind_delay;
    }

    /**
     * Passed to the base dialog as the width scale.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()


    }

}
