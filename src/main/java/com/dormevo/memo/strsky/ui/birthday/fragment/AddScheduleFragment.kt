/*
 * Drives a screen that creates a new schedule or edits an existing one, keeping every value being
 * edited in fields of the fragment. initScheduleData must supply the Schedule before initData
 * runs, because initData reads it to choose between fresh defaults and the stored values. Taps on
 * the reminder, repeat, category and remarks rows open setting activities with the request codes
 * below. Their results come back through onActivityResult, and category changes also arrive as
 * EventBus events. addSchedule asks for storage permissions, then toAddSchedule checks the text,
 * copies all fields into the Schedule, inserts it, posts an event and closes the host activity.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyFragment
import com.dormevo.memo.strsky.ui.birthday.CategorySettingBean
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.RemindSettingBean
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil
import com.dormevo.memo.strsky.ui.birthday.activity.SkyCategorySettingActivity
import com.dormevo.memo.strsky.ui.birthday.activity.SkyRemarksSettingActivity
import com.dormevo.memo.strsky.ui.birthday.activity.SkyReminderSettingActivity
import com.dormevo.memo.strsky.ui.birthday.activity.SkyRepeatSettingActivity
import com.dormevo.memo.strsky.ui.birthday.adapter.AddScheduleListAdapter
import com.dormevo.memo.strsky.ui.birthday.dialog.BeginEndSettingDateDialog
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.TimeUtils
import com.dormevo.memo.strsky.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class AddScheduleFragment : BaseSkyFragment() {
    companion object {
        /**
         * onActivityResult uses these codes to tell which setting activity returned. They only
         * need to be distinct from one another.
         */
        const val REQUEST_CODE_CATEGORY_SETTING = 10003
        const val REQUEST_CODE_REMARKS_SETTING = 10004
        const val REQUEST_CODE_REMINDER_SETTING = 10001
        const val REQUEST_CODE_REPEAT_SETTING = 10002
    }

    /**
     * Stays null until initView creates it, so the adapter calls in initScheduleRemind are skipped
     * until then.
     */
    private var addScheduleListAdapter: AddScheduleListAdapter? = null
    /**
     * This is lateinit and is set only by initScheduleData. Reading it in initData or
     * toAddSchedule before that call throws.
     */
    private lateinit var schedule: Schedule
    internal var beginEndSettingDateDialog: BeginEndSettingDateDialog? = null
    /**
     * This is the id written into the schedule on save. A new schedule gets a fresh value in
     * initData, and an edit keeps schedule.id.
     */
    private var selectId: Int = 0
    /**
     * Day bit mask derived from the repeat state. If it is still 0 or less when saving,
     * toAddSchedule replaces it with a today or tomorrow bit.
     */
    private var selectDays = 0
    /**
     * Begin date and time as shown. The month is 1-based, because initData adds 1 to
     * Calendar.MONTH and stored schedules are shown unchanged.
     */
    internal var mBeginYear: Int = 0
    internal var mBeginMonth: Int = 0
    internal var mBeginDay: Int = 0
    internal var mBeginHour: Int = 0
    internal var mBeginMinute: Int = 0
    /**
     * End date and time. For a new schedule they stay 0, which dealData treats as "no end date"
     * and which toAddSchedule saves as is.
     */
    internal var mEndYear: Int = 0
    internal var mEndMonth: Int = 0
    internal var mEnDay: Int = 0
    internal var mEndHour: Int = 0
    internal var mEndMinute: Int = 0
    /**
     * Reminder entries. With zero, one, or two or more entries, initScheduleRemind shows three
     * different layouts.
     */
    private var remindList: MutableList<RemindSettingBean>? = ArrayList()
    /**
     * Repeat mode from 0 to 6, as handled in initRepeatState and saved as schedule.repeatSetting.
     */
    internal var repeatState = 0
    /**
     * -1 until a category is loaded or chosen. onEvent only reacts to events whose id equals this
     * value.
     */
    private var categoryId: Int = -1
    private var categoryString: String = ""
    private var remarkString: String = ""
    /**
     * Pads minutes to two digits, so 5 shows as "05". Hours and days are not padded, so the text
     * reads like 9:05.
     */
    internal var decimalFormat = DecimalFormat("00")
    /**
     * Created once with the fragment, then reused as scratch. initScheduleRemind overwrites its
     * time with the computed reminder time, so it holds "now" only until then.
     */
    private val calendar = Calendar.getInstance()
    override fun setLayoutResId(): Int {
        // Layout resource of this fragment
        return R.layout.fragment_add_schedule
    }

    /**
     * This is the public save entry point. Saving happens only if the permission request below is
     * granted.
     */
    fun addSchedule() {
        checkAndRequestPermission()
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // RxPermissions emits true only when every requested permission is granted. If it emits
        // false, nothing happens and no message is shown.
        RxPermissions(requireActivity())
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    toAddSchedule()
                }
            }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // An id of 0 marks a schedule that has never been saved. The id is set on save in
        // toAddSchedule.
        if (schedule.id == 0) {
            // The first schedule ever gets id 1. Otherwise it gets one more than the counter in
            // Config, which toAddSchedule updates before inserting.
            selectId = if (ScheduleUtils.getScheduleList().size == 0) {
                1
            } else {
                Config.getScheduleId() + 1
            }
            mBeginYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so January gives 0 and is stored as 1, matching the
            // 1-based months of saved schedules.
            mBeginMonth = calendar.get(Calendar.MONTH) + 1
            mBeginDay = calendar.get(Calendar.DAY_OF_MONTH)
            mBeginHour = calendar.get(Calendar.HOUR_OF_DAY)
            mBeginMinute = calendar.get(Calendar.MINUTE)
            // Same display format as used elsewhere, for example 2024-3-7  9:05 with two spaces
            // before the time. Only the minute is zero-padded.
            requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).text =
                "${mBeginYear}-${mBeginMonth}-${mBeginDay}  ${mBeginHour}:${
                    decimalFormat.format(
                        mBeginMinute
                    )
                }"
            // remindList starts as an empty ArrayList, so the !! holds here. A new schedule
            // therefore begins with exactly one default reminder, and the single-entry branch of
            // initScheduleRemind renders it.
            remindList!!.add(RemindSettingBean(2, 0))
            initScheduleRemind()
        } else {
            // Editing keeps the stored id, so saving replaces the same schedule instead of taking
            // a new counter value.
            selectId = schedule.id
            requireView().findViewById<EditText>(R.id.add_schedule_edit).setText(schedule.content)
            // Loads the stored begin and end values into the fields and refreshes every row from
            // the schedule.
            dealData(
                schedule.beginYear,
                schedule.beginMonth,
                schedule.beginDay,
                schedule.beginHour,
                schedule.beginMinute,
                schedule.endYear,
                schedule.endMonth,
                schedule.enDay,
                schedule.endHour,
                schedule.endMinute
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun dealData(
        beginYear: Int,
        beginMonth: Int,
        beginDay: Int,
        beginHour: Int,
        beginMinute: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int,
        endHour: Int,
        endMinute: Int
    ) {
        mBeginYear = beginYear
        mBeginMonth = beginMonth
        mBeginDay = beginDay
        mBeginHour = beginHour
        mBeginMinute = beginMinute
        mEndYear = endYear
        mEndMonth = endMonth
        mEnDay = endDay
        mEndHour = endHour
        mEndMinute = endMinute

        requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date).text =
            "${mBeginYear}-${mBeginMonth}-${mBeginDay}  ${mBeginHour}:${
                decimalFormat.format(
                    mBeginMinute
                )
            }"
        // Schedules saved without an end date keep 0 in these fields, so the end row keeps its
        // layout text unless year, month and day are all positive.
        if (mEndYear > 0 && mEndMonth > 0 && mEnDay > 0) {
            requireView().findViewById<TextView>(R.id.add_schedule_end_time_date).text =
                "${mEndYear}-${mEndMonth}-${mEnDay}  ${mEndHour}:${
                    decimalFormat.format(
                        mEndMinute
                    )
                }"
        }

        // Copies the editable state out of the schedule. From here on the dialogs and
        // toAddSchedule work on these fields, not on the schedule.
        remindList = schedule.remindList
        repeatState = schedule.repeatSetting
        categoryId = schedule.categoryId
        categoryString = schedule.categoryString
        remarkString = schedule.remarksString
        // An empty category name shows a fixed placeholder label instead of a blank row.
        if (TextUtils.isEmpty(categoryString)) {
            requireView().findViewById<TextView>(R.id.add_schedule_type).text = "未分类"
        } else {
            requireView().findViewById<TextView>(R.id.add_schedule_type).text = categoryString
        }
        requireView().findViewById<TextView>(R.id.add_schedule_remarks).text = remarkString

        // These run after the begin fields are set, because both the reminder times and the repeat
        // labels are computed from mBeginYear through mBeginMinute.
        initScheduleRemind()
        initRepeatState(repeatState)
    }

    @SuppressLint("SetTextI18n")
    fun initScheduleRemind() {
        // No reminders: the list is hidden and the row shows the fixed no-reminder text.
        if (remindList!!.size <= 0) {
            requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).visibility = View.GONE
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(
                requireActivity().resources.getColor(R.color.remind_divider, null)
            )
            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒"
            requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "不提醒"
        } else if (remindList!!.size == 1) {
            // A single reminder is shown inline in the row, with the list hidden. The entry's type
            // picks the title and the computed reminder time.
            requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).visibility = View.GONE
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(
                requireActivity().resources.getColor(R.color.remind_divider, null)
            )
            when (remindList!![0].type) {
                // Type 1 gives the same display as an empty list.
                1 -> {
                    requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(
                        requireActivity().resources.getColor(R.color.remind_divider, null)
                    )
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text = "不提醒"
                }
                // Type 2 fires at the begin time itself, so the begin date is shown unchanged.
                2 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "正点提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        "${mBeginYear}-${mBeginMonth}-${mBeginDay}  ${mBeginHour}:${
                            decimalFormat.format(
                                mBeginMinute
                            )
                        }"
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "5分钟前提醒"
                    // The begin time is rebuilt as unpadded text and shifted by the minutes times
                    // 60. Here 5 gives -300, 30 gives -1800 and one day gives -86400. Each case
                    // then reads the shifted time back through calendar.
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -5 * 60
                        ).also {
                            // Loads the shifted time into the shared calendar so the let block can
                            // format its fields. Month gets 1 added back, and the minute is
                            // padded.
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                4 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "10分钟前提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -10 * 60
                        ).also {
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                5 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "30分钟前提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -30 * 60
                        ).also {
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                // Type 6 uses -3600, and types 7 and 8 below use -86400 and -259200. These are the
                // same minutes-times-60 rule applied to hours and days.
                6 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "1小时前提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -1 * 60 * 60
                        ).also {
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                7 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "1天前提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -1 * 24 * 60 * 60
                        ).also {
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                8 -> {
                    requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                        "3天前提醒"
                    requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                        TimeUtils.parseOffset(
                            "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                            -3 * 24 * 60 * 60
                        ).also {
                            calendar.time = it
                        }.let {
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                        }
                }
                9 -> {
                    // Custom offset, converted to minutes
                    var number: Int = 0
                    // data is scaled to minutes by customType. For example, customType 2 with data
                    // 3 gives 180 minutes, then an offset of -10800. Any other customType leaves
                    // number at 0, so the shown time equals the begin time.
                    when (remindList!![0].customType) {
                        1 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                                "${remindList!![0].data}分钟前提醒"
                            number = remindList!![0].data
                        }
                        2 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                                "${remindList!![0].data}小时前提醒"
                            number = remindList!![0].data * 60
                        }
                        3 -> {
                            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text =
                                "${remindList!![0].data}天前提醒"
                            number = remindList!![0].data * 60 * 24
                        }
                    }
                    // Unlike the fixed cases, the title is set inside the inner when, and only
                    // this block sets the time text.
                    TimeUtils.parseOffset(
                        "${mBeginYear}-${mBeginMonth}-${mBeginDay} ${mBeginHour}:${mBeginMinute}",
                        -(number * 60)
                    ).also {
                        calendar.time = it
                    }.let {
                        requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(
                                Calendar.DAY_OF_MONTH
                            )}  ${
                                calendar.get(
                                    Calendar.HOUR_OF_DAY
                                )
                            }:${decimalFormat.format(calendar.get(Calendar.MINUTE))}"
                    }
                }
            }
        } else {
            // Two or more reminders are listed in the RecyclerView, and the row only shows the
            // count, such as 3 followed by a fixed suffix.
            requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.add_schedule_remind_view1).setBackgroundColor(
                requireActivity().resources.getColor(R.color.text_on_color_bg, null)
            )
            requireView().findViewById<TextView>(R.id.add_schedule_remind_title).text = "提醒次数"
            requireView().findViewById<TextView>(R.id.add_schedule_remind).text =
                "${remindList!!.size}次"
            // The adapter needs the begin time to compute each entry's time. It is set before
            // setList so the rows are built against the current begin date.
            addScheduleListAdapter?.setBeginDate(
                mBeginYear,
                mBeginMonth,
                mBeginDay,
                mBeginHour,
                mBeginMinute
            )
            addScheduleListAdapter?.setList(remindList)
        }
    }

    @SuppressLint("SetTextI18n")
    fun initRepeatState(
        repeatState: Int
    ) {
        // Maps the repeat mode to a label and, for modes 0 to 2, to the selectDays mask used on
        // save.
        when (repeatState) {
            0 -> {
                selectDays = 0
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "不重复"
            }
            1 -> {
                // Mode 0 sets selectDays to 0, which makes toAddSchedule choose today or tomorrow.
                // Mode 1 uses the every-day bit.
                selectDays = Config.EVERYDAY_BIT
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text = "每天"
            }
            2 -> {
                // Weekday bit mask: Monday = 1 ... Sunday = 64
                val weekDay = TimeUtils.getWeekDay(mBeginYear, mBeginMonth, mBeginDay)
                // getWeekDay returns a weekday label. The label is matched against seven fixed
                // strings to pick one weekday bit, and the same label is placed in the repeat
                // text.
                when (weekDay) {
                    "周日" -> {
                        selectDays = Config.SUNDAY_BIT
                    }
                    "周五" -> {
                        selectDays = Config.FRIDAY_BIT
                    }
                    "周六" -> {
                        selectDays = Config.SATURDAY_BIT
                    }
                    "周四" -> {
                        selectDays = Config.THURSDAY_BIT
                    }
                    "周三" -> {
                        selectDays = Config.WEDNESDAY_BIT
                    }
                    "周二" -> {
                        selectDays = Config.TUESDAY_BIT
                    }
                    "周一" -> {
                        selectDays = Config.MONDAY_BIT
                    }
                    else -> {
                        // An unmatched label leaves selectDays at 0, so saving falls back to the
                        // today or tomorrow bit.
                        selectDays = 0
                    }
                }
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "每${weekDay}"
            }
            // Modes 3 to 6 only change the label. selectDays keeps whatever value it had before
            // this call.
            3 -> {
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "每月${mBeginDay}日"
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "每年${mBeginMonth}月${mBeginDay}日"
            }
            5 -> {
                // Builds the label from element 1 of the array returned by solarToLunar for the
                // begin date.
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "农历每月${
                        ZSLunarUtil.solarToLunar(
                            mBeginYear,
                            mBeginMonth,
                            mBeginDay
                        )[1]
                    }号"
            }
            6 -> {
                // Mode 6 uses elements 0 and 1 of the same conversion.
                val lunar = ZSLunarUtil.solarToLunar(
                    mBeginYear,
                    mBeginMonth,
                    mBeginDay
                )
                requireView().findViewById<TextView>(R.id.add_schedule_repeat).text =
                    "农历每年${lunar[0]}${lunar[1]}号"
            }
        }
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initView() {
        // Registers for the CategorySettingBean events handled in onEvent. onDestroy removes the
        // registration.
        EventBus.getDefault().register(this)
        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Removes every space as it is typed or pasted. The text is split on spaces and
                // the pieces are joined back together. The setText call fires this listener again,
                // but the new text has no spaces, so the recursion stops after one pass.
                if (s.toString().contains(" ")){
                    val split = s?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    val size = split?.size!!
                    for (i in 0 until size){
                        stringBuffer.append(split!![i])
                    }
                    requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setText(stringBuffer.toString())
                    // Puts the cursor at the offset where the edit began. For example, typing a
                    // space after "abcd" gives start 4, and the cleaned text "abcd" keeps the
                    // cursor at 4.
                    requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.parent.requestDisallowInterceptTouchEvent(true) //ScrollView禁止Touch事件
                // The parent is blocked from intercepting on every event. It is released only on
                // ACTION_UP, so a drag that starts in the field stays with the field.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_MOVE ->                         //触发 EditText 的滚动
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusable = false
                    MotionEvent.ACTION_UP ->
                    {
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusable = true
                        requireView().findViewById<EditText>(R.id.add_schedule_edit)?.isFocusableInTouchMode = true
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false lets the EditText's own touch handling run after this listener.
                return false
            }
        })
        // The begin and end rows are bound with listener classes that take the fragment. Those
        // listeners use the internal date fields and dialog declared above.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_begin_time_date), BeginDateClickListener(
            this
        ))
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_end_time_date), EndDateClickListener(
            this
        ))
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_remind), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The current reminder list is passed in. The edited list returns under
                // REQUEST_CODE_REMINDER_SETTING in onActivityResult.
                SkyReminderSettingActivity.actionStart(
                    requireActivity(),
                    REQUEST_CODE_REMINDER_SETTING,
                    remindList
                )
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_repeat), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The begin date is sent along with the repeat mode, which matches initRepeatState
                // deriving weekday, month-day and lunar labels from it.
                SkyRepeatSettingActivity.actionStart(
                    requireActivity(),
                    REQUEST_CODE_REPEAT_SETTING,
                    repeatState,
                    mBeginYear,
                    mBeginMonth,
                    mBeginDay
                )
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_type), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SkyCategorySettingActivity.actionStart(
                    requireActivity(),
                    REQUEST_CODE_CATEGORY_SETTING,
                    categoryId,
                    categoryString
                )
            }
        })
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.add_schedule_remarks), object :
            ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SkyRemarksSettingActivity.actionStart(
                    requireActivity(),
                    REQUEST_CODE_REMARKS_SETTING,
                    remarkString
                )
            }
        })
        // The adapter is created here. Before initView runs, the null-safe adapter calls in
        // initScheduleRemind do nothing.
        requireView().findViewById<RecyclerView>(R.id.rcv_add_schedule).run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            addScheduleListAdapter = AddScheduleListAdapter()
            adapter = addScheduleListAdapter
        }

    }

    /**
     * Must be called before initData and before any save, because both read the lateinit schedule.
     * The same object is later filled in and inserted by toAddSchedule.
     */
    fun initScheduleData(schedule: Schedule) {
        this.schedule = schedule
    }

    override
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so cancelling a setting screen keeps the
        // current fields.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_REMINDER_SETTING) {
                // Replaces the reminder list and redraws the reminder row, which may switch
                // between the hidden, inline and list layouts.
                remindList = data?.getStringArrayListExtra("remindSettingList") as ArrayList<RemindSettingBean>
                initScheduleRemind()
            } else if (requestCode == REQUEST_CODE_REPEAT_SETTING) {
                // Redrawing through initRepeatState also recomputes selectDays for the new mode.
                repeatState = data?.getIntExtra("repeatSettingState", 0)!!
                initRepeatState(repeatState)
            } else if (requestCode == REQUEST_CODE_CATEGORY_SETTING) {
                // Both the id and the name are taken from the result, so later category events
                // match against the new id.
                categoryId = data?.getIntExtra("categoryId", 0)!!
                categoryString = data.getStringExtra("categoryString")!!
                requireView().findViewById<TextView>(R.id.add_schedule_type).text = categoryString
            } else if (requestCode == REQUEST_CODE_REMARKS_SETTING) {
                // Remarks are only stored and shown here. They are copied into the schedule on
                // save.
                remarkString = data?.getStringExtra("remarkString")!!
                requireView().findViewById<TextView>(R.id.add_schedule_remarks).text = remarkString
            }
        }
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so that events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onEvent(
        category: CategorySettingBean
    ) {
        // Events for other categories are ignored. The stored name is taken from the event, while
        // the label shown is looked up again through ScheduleUtils by id.
        if (category.id == categoryId) {
            categoryString = category.data
            requireView().findViewById<TextView>(R.id.add_schedule_type).text =
                ScheduleUtils.getCategoryWithId(
                    category.id
                )?.data
        }
    }

    fun toAddSchedule() {
        // The content is trimmed, so text made only of whitespace counts as empty and blocks the
        // save with a message.
        val content = requireView().findViewById<EditText>(R.id.add_schedule_edit).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空")
            return
        }
        // Without a repeat mask, a begin time later today gets the today bit, and otherwise the
        // tomorrow bit. For example, 9:30 gives 570; compared with a current minute count of 600,
        // it is not greater, so TOMORROW_BIT is used.
        if (selectDays <= 0) {
            selectDays = if (mBeginHour * 60 + mBeginMinute > Config.getCurrentDayMinutes()) {
                Config.TODAY_BIT
            } else {
                Config.TOMORROW_BIT
            }
        }
        // The counter is saved before the insert so the next new schedule gets selectId + 1.
        // Editing an existing schedule leaves it as it is.
        if (schedule.id == 0) Config.setScheduleId(selectId)
        // The date label is built from the begin year, month and day, with fixed separators.
        schedule.date = "${mBeginYear}年${mBeginMonth}月${mBeginDay}日"
        schedule.id = selectId
        // The begin time is stored as minutes since midnight. For example, 9:30 becomes 570, the
        // same measure compared against Config.getCurrentDayMinutes above.
        schedule.timeInMinutes = mBeginHour * 60 + mBeginMinute
        schedule.days = selectDays
        schedule.content = content
        schedule.beginYear = mBeginYear
        schedule.beginMonth = mBeginMonth
        schedule.beginDay = mBeginDay
        schedule.beginHour = mBeginHour
        schedule.beginMinute = mBeginMinute
        schedule.endYear = mEndYear
        schedule.endMonth = mEndMonth
        schedule.enDay = mEnDay
        schedule.endHour = mEndHour
        schedule.endMinute = mEndMinute
        schedule.remindList = remindList
        schedule.repeatSetting = repeatState
        schedule.categoryId = categoryId
        schedule.categoryString = categoryString
        schedule.remarksString = remarkString
        // The schedule is inserted only after every field has been copied, so the stored copy
        // reflects the edited state including reminders and category.
        ScheduleUtils.insertSchedule(schedule)
        // Posts a plain String event. Subscribers listening for String payloads can match this
        // value to refresh after a save.
        EventBus.getDefault().post("addSchedule")
        // Finishing closes the host activity right after the insert and the event, so this
        // fragment's views are not used again after a save.
        requireActivity().finish()
    }
}
