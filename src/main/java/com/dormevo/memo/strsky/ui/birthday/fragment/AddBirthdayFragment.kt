/*
 * Lets the user enter a name, a birthday date and reminder offsets, then saves the record and may
 * schedule reminder clocks. initBirthdayData must supply the Birthday before initData runs; an id
 * of 0 starts a new entry seeded with today's date, and any other id fills the form from the
 * stored record. Both initData and the date dialog go through dealData, which keeps the chosen
 * date in the m-fields and redraws the labels. Saving starts at addBirthday, passes a storage
 * permission check, and ends in toAddBirthday, which writes the record, schedules a clock when the
 * time is between 23:55:00 and 23:59:59, and finishes the activity. While resumed, a one-second
 * Handler chain runs a scheduling pass over all stored birthdays every 60 ticks.
 */
package com.dormevo.memo.strsky.ui.birthday.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyFragment
import com.dormevo.memo.strsky.ui.birthday.Birthday
import com.dormevo.memo.strsky.ui.birthday.BirthdayUtils
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.ZSCalendarUtil
import com.dormevo.memo.strsky.ui.birthday.ZSLunarUtil
import com.dormevo.memo.strsky.ui.birthday.dialog.BirthdaySettingDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.TTCancelReminderDialog
import com.common.library.base.util.CalendarUtil
import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.ToastUtil
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_add_birthday.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AddBirthdayFragment : BaseSkyFragment() {

    /**
     * Id written into the record on save: the edited record's own id, or for a new entry 1 when
     * the list is empty, else the stored id plus one.
     */
    var selectId = 0
    lateinit var birthday: Birthday
    /**
     * The picked date state. Only dealData writes these four fields; toAddBirthday copies them
     * into the record and the dialog opens seeded with them.
     */
    var mIsLunar=false
    var mIsGoneYear=false
    var mYear=0
    var mMonth=0
    var mDay=0

    private  var birthdaySettingDialog:BirthdaySettingDialog? = null
    /**
     * Read once when the fragment is built; initData reads indexes 0, 1 and 2 as year, month and
     * day for a new entry.
     */
    val  cDate: IntArray? = ZSCalendarUtil.getCurrentDate()

    /**申请读取，写入权限*/
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // The RxPermissions call takes both storage permissions and emits Permission values, each
        // handled by accept below.
        RxPermissions(this)
            .えううううぇえ(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe(object : Consumer<Permission> {
                override fun accept(t: Permission) {
                    if (t.granted) {
                        toAddBirthday()
                    } else {
                        // On denial a dialog explains that storage access is needed for reminders;
                        // choosing cancel still saves the birthday.
                        TTCancelReminderDialog(requireActivity(), "为确保生日正常提醒，需要您授权相应的储存权限！")
                            .apply {
                                this.setOpenListen(object : TTCancelReminderDialog.Linsten {
                                    override fun cancel() {
                                        toAddBirthday()
                                    }

                                    // Opens this app's system settings page so the user can grant
                                    // access; the birthday is not saved on this path and the
                                    // fragment stays open.
                                    override fun open() {
                                        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.setData(
                                            Uri.fromParts(
                                                "package",
                                                requireActivity().packageName,
                                                null
                                            )
                                        )
                                        startActivity(intent)
                                    }
                                })
                            }.show()
                    }
                }
            })
    }

    /**
     * Public save entry point: saving always passes through the permission check, and
     * toAddBirthday runs only from its callbacks.
     */
    fun addBirthday() {
        checkAndRequestPermission()
    }



    fun initBirthdayData(birthday: Birthday) {
        this.birthday = birthday
    }

    override fun initData() {
        // initBirthdayData must have run first, because birthday is lateinit and reading it unset
        // throws.
        if (birthday.id  == 0){
            selectId = if (BirthdayUtils.getBirthdayList().size == 0) 1 else Config.getBirthdayId() + 1
            dealData(false, false, cDate!![0], cDate!![1], cDate!![2])
        } else {
            selectId = birthday.id
            add_birthday_input_name.setText(birthday.nickName)
            dealData(birthday.isLunar, birthday.isGoneYear, birthday.mYear, birthday.mMonth, birthday.mDay)
            // Only offsets 0, 1, 3 and 7 map to a checkbox; any other stored value is left
            // unchecked.
            for (i in birthday.days) {
                when (i) {
                    0 -> add_birthday_check1.isChecked = true
                    1 -> add_birthday_check2.isChecked = true
                    3 -> add_birthday_check3.isChecked = true
                    7 -> add_birthday_check4.isChecked = true
                }
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_add_birthday;
    }

    /**
     * Captured in initView and taken again, with calendar, at each check.
     */
    private var now: String = ""
    val calendar= Calendar.getInstance()
    /**
     * Formatting with only hours, minutes and seconds and parsing back puts every compared Date on
     * the same day, so the check compares time of day alone.
     */
    val sdf= SimpleDateFormat("HH:mm:ss")
    val  strStartTime = "23:55:00"
    val strEndTime = "23:59:59"

    override fun initView() {
        now = sdf.format(Date())
        calendar.setFirstDayOfWeek(Calendar.MONDAY)

        ClickBinder.bind(add_birthday_choose_date, object : ClickBinder.OnEventClickListener{
            override fun onEventClick() {
                initBirthdaySettingDialog()
            }

        })


        // Calling setText inside onTextChanged fires this watcher again, but the new text has no
        // spaces, so the second call does nothing and the recursion stops.
        add_birthday_input_name?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Strip all spaces from the name and keep the cursor position
                if (s.toString().contains(" ")) {
                    val array: List<String>? = s?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in 0 until array?.size!!) {
                        sb.append(array?.get(i))
                    }
                    add_birthday_input_name?.setText(sb.toString())
                    // start is where the edit began; text before it holds no spaces, so the index
                    // still fits in the shortened text.
                    add_birthday_input_name?.setSelection(start)
                }
            }

        })

    }






    @SuppressLint("SetTextI18n")
    private fun dealData(isLunar: Boolean, isGoneYear: Boolean, year: Int, month: Int, day: Int) {
        mIsLunar = isLunar
        mIsGoneYear = isGoneYear
        mYear = year
        mMonth = month
        mDay = day

        // isGoneYear hides the year: the label shows only month and day and the zodiac line is
        // hidden, though the day count still uses mYear.
        if (isGoneYear) {
            if (isLunar) {
                // The stored values stay solar; the lunar text is only derived for display, and
                // the solar date is shown as a second line.
                val date = ZSLunarUtil.solarToLunar(year, month, day)
                add_birthday_choose_date.text = date[0] + date[1]
                add_birthday_gregorian_calendar.text = "公历：${mMonth}月${mDay}日"
                add_birthday_gregorian_calendar.visibility = View.VISIBLE
                add_birthday_constellation.text = "星座：" + CalendarUtil.constellation(mMonth, mDay)
                add_birthday_chinese_zodiac.visibility = View.GONE
                val day = CalendarUtil.dayCount("$mYear-$mMonth-$mDay")
                // A rough split into 30-day months: a count of 45 gives 1 month and 15 days, and a
                // count of 0 shows the today text.
                val month = day / 30
                val dd = day % 30
                if (month == 0 && dd == 0) {
                    add_birthday_remaining?.text = "今天生日"
                } else {
                    add_birthday_remaining?.text = "距离" + month + "个月 " + dd + "天后"
                }
            } else {
                add_birthday_choose_date.text = "${mMonth}月${mDay}日"
                add_birthday_gregorian_calendar.visibility = View.GONE
                add_birthday_constellation.text = "星座：" + CalendarUtil.constellation(mMonth, mDay)
                add_birthday_chinese_zodiac.visibility = View.GONE
                val day = CalendarUtil.dayCount("$mYear-$mMonth-$mDay")
                val month = day / 30
                val dd = day % 30
                if (month == 0 && dd == 0) {
                    add_birthday_remaining?.text = "今天生日"
                } else {
                    add_birthday_remaining?.text = "距离" + month + "个月 " + dd + "天后"
                }
            }
        } else {
            if (isLunar) {
                val date = ZSLunarUtil.solarToLunar(year, month, day)
                add_birthday_choose_date.text = "${mYear}年" + date[0] + date[1]
                add_birthday_gregorian_calendar.text = "公历：${mYear}年${mMonth}月${mDay}日"
                add_birthday_gregorian_calendar.visibility = View.VISIBLE
                add_birthday_constellation.text = "星座：" + CalendarUtil.constellation(mMonth, mDay)
                // The zodiac is shown only when the year is known and the date is lunar.
                add_birthday_chinese_zodiac.text = "生肖：" + CalendarUtil.zodiac(mYear)
                add_birthday_chinese_zodiac?.visibility = View.VISIBLE
                val day = CalendarUtil.dayCount("$mYear-$mMonth-$mDay")
                val month = day / 30
                val dd = day % 30
                if (month == 0 && dd == 0) {
                    add_birthday_remaining?.text = "今天生日"
                } else {
                    add_birthday_remaining?.text = "距离" + month + "个月 " + dd + "天后"
                }
            } else {
                add_birthday_choose_date.text = "${mYear}年${mMonth}月${mDay}日"
                add_birthday_gregorian_calendar.visibility = View.GONE
                add_birthday_constellation.text = "星座：" + CalendarUtil.constellation(mMonth, mDay)
                add_birthday_chinese_zodiac.visibility = View.GONE
                val day = CalendarUtil.dayCount("$mYear-$mMonth-$mDay")
                val month = day / 30
                val dd = day % 30
                if (month == 0 && dd == 0) {
                    add_birthday_remaining?.text = "今天生日"
                } else {
                    add_birthday_remaining?.text = "距离" + month + "个月 " + dd + "天后"
                }
            }
        }
    }

    /**
     * Not reset in onResume, so after a pause the next pass waits until the count reaches a
     * multiple of 60 again.
     */
    var passedSeconds = 0
    val updateHandler = Handler()
    private val ONE_SECOND: Long = 1000
    private fun updateCurrentTime() {
        // This fires on the first call and then once every 60 ticks.
        if (passedSeconds % 60 == 0) {
            updateBirthday()
        }

        // Reschedules itself every second; onPause and onDestroyView remove the pending callbacks
        // to end the chain.
        updateHandler.postDelayed(object : Runnable {
            override fun run() {
                passedSeconds++
                updateCurrentTime()
            }
        }, ONE_SECOND)
    }

    /**
     * Compares the current time. Reminders are scheduled only when it falls between 23:55:00 and
     * 23:59:59.
     */
    private fun updateBirthday() {
        requireActivity().runOnUiThread {
            calendar.time = Date()
            now = sdf.format(calendar.time)
            val date: Date = sdf.parse(now)
            val date1: Date = sdf.parse(strStartTime)
            val date2: Date = sdf.parse(strEndTime)
            if (CalendarUtil.isBetween(date, date1, date2)) {
                val birthdays: ArrayList<Birthday> = BirthdayUtils.getBirthdayList()
                Log.e("updateBirthday----1", birthdays.size.toString())
                // Each birthday is checked on its own; at most one clock per birthday is set per
                // pass because of the break below.
                for (birthday in birthdays) {
                    val day = CalendarUtil.dayCount("${birthday.mYear}-${birthday.mMonth}-${birthday.mDay}")
                    Log.e("updateBirthday----2", day.toString())
                    // The largest offset is 7 days, so a birthday 9 or more days away can't need a
                    // clock yet.
                    if (day < 9) {
                        // Walks the offsets from last to first; toAddBirthday stores them in
                        // ascending order, so the largest offset is tried first. With a count of 3
                        // and offsets 0, 1, 3, 7, offset 7 gives a negative value, offset 3 gives
                        // zero minus the current day minutes, and offset 1 gives two days of
                        // minutes less the minutes already passed today, which is the first one
                        // scheduled when positive.
                        for (i in birthday.days.indices.reversed()) {
                            Log.e("updateBirthday----3", birthday.days.get(i).toString())
                            val toMinutes = (day - birthday.days.get(i)) * Config.DAY_MINUTES - Config.getCurrentDayMinutes()
                            Log.e("updateBirthday----4", "$toMinutes -- ${Config.getCurrentDayMinutes()}")
                            if (toMinutes > 0) {
                                // Converts to seconds and subtracts the current seconds, which
                                // calendar holds since the start of this check.
                                Config.setupBirthdayClock(birthday, birthday.days.get(i), toMinutes * 60 - calendar.get(
                                    Calendar.SECOND))
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    fun toAddBirthday() {
        val name = add_birthday_input_name.text.toString().trim()

        // An empty or blank name shows a toast and returns; nothing is saved and the activity
        // stays open.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名")
            return
        }
        // The list is rebuilt from the checkboxes in the order 0, 1, 3, 7, which the reversed
        // loops in updateBirthday and checkBirthdayState rely on to try the largest offset first.
        birthday.days.clear()
        if (add_birthday_check1.isChecked) {
            birthday.days.add(0)
        } else {
            birthday.days.remove(0)
        }

        if (add_birthday_check2.isChecked) {
            birthday.days.add(1)
        } else {
            birthday.days.remove(1)
        }

        if (add_birthday_check3.isChecked) {
            birthday.days.add(3)
        } else {
            birthday.days.remove(3)
        }

        if (add_birthday_check4.isChecked) {
            birthday.days.add(7)
        } else {
            birthday.days.remove(7)
        }
        // The highest id given is stored before the insert, so the next new birthday gets an unused
        // id, also after an edit of an older one.
        Config.setBirthdayId(maxOf(selectId, Config.getBirthdayId()))
        birthday.id = selectId
        birthday.nickName = name
        birthday.mYear = mYear
        birthday.mMonth = mMonth
        birthday.mDay = mDay
        birthday.isLunar = mIsLunar
        birthday.isGoneYear = mIsGoneYear
        BirthdayUtils.insertBirthday(birthday)

        // Runs the same scheduling rule for the saved record right away, since the periodic pass
        // stops once the activity finishes.
        checkBirthdayState(birthday)
        requireActivity().finish()
    }

    private fun checkBirthdayState(birthday: Birthday) {
        calendar.time = Date()
        now = sdf.format(calendar.time)
        val date: Date = sdf.parse(now)
        val date1: Date = sdf.parse(strStartTime)
        val date2: Date = sdf.parse(strEndTime)
        if (CalendarUtil.isBetween(date, date1, date2)) {
            // Uses the m-fields, which toAddBirthday has just copied into the record, so they
            // match the saved date.
            val day = CalendarUtil.dayCount("$mYear-$mMonth-$mDay")
            if (day < 9) {
                for (i in birthday.days.indices.reversed()) {
                    val toMinutes = (day - birthday.days.get(i)) * Config.DAY_MINUTES - Config.getCurrentDayMinutes()
                    Log.e("updateBirthday----0", "${day} - ${toMinutes * 60 - calendar.get(Calendar.SECOND)}")
                    if (toMinutes > 0) {
                        Config.setupBirthdayClock(birthday, birthday.days.get(i), toMinutes * 60 - calendar.get(
                            Calendar.SECOND))
                        break
                    }
                }
            }
        }
    }


    private fun initBirthdaySettingDialog() {
        // Each open builds a new dialog seeded with the current picked date.
        birthdaySettingDialog = BirthdaySettingDialog(activity!!, mIsLunar, mIsGoneYear, mYear, mMonth, mDay)
        birthdaySettingDialog?.setOnSelectButtonListener(object : BirthdaySettingDialog.OnSelectButtonListener{
            override fun toDate(
                isLunar: Boolean,
                isGoneYear: Boolean,
                year: Int,
                month: Int,
                day: Int
            ) {
                // The picked values go through dealData, so the labels redraw and toAddBirthday
                // later saves these values.
                dealData(isLunar, isGoneYear, year, month, day)
            }

        })
        birthdaySettingDialog?.show()
    }
    override fun onResume() {
        super.onResume()
        // Starts the one-second chain; updateBirthday needs an attached activity, which holds
        // while resumed.
        updateCurrentTime()
    }

    override fun onPause() {
        super.onPause()
        // onResume starts the timer again, so one chain runs at a time.
        updateHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any callback still pending after onPause, so no tick runs once the view is gone.
        updateHandler.removeCallbacksAndMessages(null)
    }
}
