package com.dormevo.memo.strsky.ui.birthday.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.Birthday
import com.dormevo.memo.strsky.ui.birthday.Config
import com.dormevo.memo.strsky.ui.birthday.Schedule
import com.dormevo.memo.strsky.ui.birthday.fragment.AddBirthdayFragment
import com.dormevo.memo.strsky.ui.birthday.fragment.AddScheduleFragment
import com.dormevo.memo.strsky.util.ClickBinder
import lib.base.common.common.util.StatusBarHelper

/**
 * 添加日程||添加生日. Tab 0 is the schedule page, tab 1 the birthday page.
 */
class SkyAddActivity : BaseSkyActivity() {

    /**
     * The records to edit live here rather than in intent extras; each launch replaces them. The
     * tab that was not asked for gets a new empty record.
     */
    companion object {
        var tab = 0
        lateinit var birthday: Birthday
        lateinit var schedule: Schedule

        fun actionStartBirthday(activity: Activity, tab: Int, birthday: Birthday) {
            this.tab = tab
            this.birthday = birthday
            schedule = Config.createNewSchedule()
            activity.startActivity(Intent(activity, SkyAddActivity::class.java))
        }

        fun actionStartSchedule(context: Context, tab: Int, schedule: Schedule) {
            this.tab = tab
            this.schedule = schedule
            birthday = Config.createNewBirthday()
            context.startActivity(Intent(context, SkyAddActivity::class.java))
        }
    }

    private val addScheduleFragment = AddScheduleFragment()
    private val addBirthdayFragment = AddBirthdayFragment()
    private var currentTab = 0

    override fun setLayoutId(): Int = R.layout.new_activity_add

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_add_top))
        StatusBarHelper.setDarkStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_add_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_add_tab_schedule).setOnClickListener { selectTab(0) }
        findViewById<TextView>(R.id.tv_add_tab_birthday).setOnClickListener { selectTab(1) }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_add_save), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                if (currentTab == 0) addScheduleFragment.addSchedule() else addBirthdayFragment.addBirthday()
            }
        })
    }

    override fun initData() {
        addScheduleFragment.initScheduleData(schedule)
        addBirthdayFragment.initBirthdayData(birthday)
        selectTab(tab)
    }

    /**
     * A page is added the first time its tab is chosen, so it is visible when it resumes and sets
     * itself up then; afterwards the pages are only shown and hidden.
     */
    private fun selectTab(tab: Int) {
        currentTab = tab
        val show = if (tab == 0) addScheduleFragment else addBirthdayFragment
        val hide = if (tab == 0) addBirthdayFragment else addScheduleFragment
        val transaction = supportFragmentManager.beginTransaction()
        if (hide.isAdded) transaction.hide(hide)
        if (show.isAdded) transaction.show(show) else transaction.add(R.id.fl_add_container, show)
        transaction.commit()
        findViewById<TextView>(R.id.tv_add_tab_schedule).setTextColor(
            ContextCompat.getColor(this, if (tab == 0) R.color.tab_text_selected else R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_add_tab_birthday).setTextColor(
            ContextCompat.getColor(this, if (tab == 1) R.color.tab_text_selected else R.color.tab_text_normal))
    }

    /**
     * AddScheduleFragment starts its setting screens from this activity, so their results arrive
     * here and are handed on to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        addScheduleFragment.onActivityResult(requestCode, resultCode, data)
    }
}
