/*
 * Hosts a bottom bar with three tabs, each backed by a fragment in the fl_container view, and
 * switches between them by hiding and showing fragments in one transaction. On setup, stale tab
 * fragments are dropped and the home tab is shown. Each tab's click handler first hides every
 * fragment and resets all tab visuals, then adds or shows its own fragment and highlights itself.
 * A second back press within two seconds finishes the activity.
 */
package com.dormevo.memo.strsky.ui

import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.fragment.BirthdayFragment
import com.dormevo.memo.strsky.ui.home.SkyMemoHomeFragment
import com.dormevo.memo.strsky.ui.translate.CameraNewFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_main.*

import com.internal.helper.helper.screen.initScreen
import lib.base.common.common.util.StatusBarHelper

class MainActivity : BaseSkyActivity(){
    /**
     * Each fragment is created on first selection and kept after that, so later switches only hide
     * and show it and its state survives; null means it was never added.
     */
    private var cameraNewFragment: CameraNewFragment?=null
    private var homeFragment: SkyMemoHomeFragment?=null
    private var birthdayFragment: BirthdayFragment?=null


    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        initScreen(this)
        // setDefaultFragment uses homeFragment!!, so it must be set before that call.
        if (homeFragment == null) {
            homeFragment = SkyMemoHomeFragment()
        }
        setDefaultFragment()
        ll_one.setOnClickListener {
            // The selected flag marks the current tab, so tapping the active tab returns before
            // any transaction runs.
            if (ll_one.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            // Hiding all fragments and resetting all tabs first leaves exactly one fragment
            // visible and one tab highlighted after the commit.
            hideFragment(transaction)
            updateDefault()

            //自定义事件
            MobclickAgent.onEvent(this, "home");
            // Home and birthday set the status bar flag to true; the camera tab sets it to false.
            StatusBarHelper.obtain(this).apply { setFlag(true); refresh() }
            if (homeFragment == null) {
                homeFragment = SkyMemoHomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.tab_text_selected))
            iv_one.setImageResource(R.mipmap.tab_note_on)
            ll_one.isSelected = true
            transaction.commit()
        }
        ll_two.setOnClickListener {
            if (ll_two.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            StatusBarHelper.obtain(this@MainActivity).apply { setFlag(true); refresh() }
            if (birthdayFragment == null) {
                birthdayFragment = BirthdayFragment()
                transaction.add(R.id.fl_container, birthdayFragment!!)
            } else {
                transaction.show(birthdayFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.tab_text_selected))
            iv_two.setImageResource(R.mipmap.tab_birthday_on)
            ll_two.isSelected = true
            transaction.commit()
        }
        ll_three.setOnClickListener {
            if (ll_three.isSelected) {
                return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            //自定义事件
            MobclickAgent.onEvent(this, "translate");
            StatusBarHelper.obtain(this).apply { setFlag(false); refresh() }
            if (cameraNewFragment == null) {
                cameraNewFragment = CameraNewFragment()
                transaction.add(R.id.fl_container, cameraNewFragment!!)
            } else {
                transaction.show(cameraNewFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.tab_text_selected))
            iv_three.setImageResource(R.mipmap.tab_camera_on)
            ll_three.isSelected = true
            transaction.commit()
        }
    }


    override fun initData() {
    }


    private fun setDefaultFragment() {
        StatusBarHelper.create(this@MainActivity,false).apply { setFlag(true); refresh() }
        val transaction = supportFragmentManager.beginTransaction()
        // A screen built again from saved state gets its old tabs back: they go, so that only the
        // new home tab shows and each tab is tracked.
        supportFragmentManager.fragments.filter { it is SkyMemoHomeFragment || it is BirthdayFragment || it is CameraNewFragment }.forEach { transaction.remove(it) }
        // The home fragment is added without hiding anything, because the removals above leave no
        // other tab fragment in the container.
        transaction.add(R.id.fl_container, homeFragment!!).commit()
        tv_one.setTextColor(resources.getColor(R.color.tab_text_selected))
        iv_one.setImageResource(R.mipmap.tab_note_on)
        ll_one.isSelected = true
    }

    /**
     * Puts all three tabs in their normal colour and off icon; each click handler then reapplies
     * only its own highlight.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.tab_text_normal))
        tv_two.setTextColor(resources.getColor(R.color.tab_text_normal))
        tv_three.setTextColor(resources.getColor(R.color.tab_text_normal))
        iv_one.setImageResource(R.mipmap.tab_note_off)
        iv_two.setImageResource(R.mipmap.tab_birthday_off)
        iv_three.setImageResource(R.mipmap.tab_camera_off)
    }

    /**
     * 隐藏Fragment
     * @param transaction FragmentTransaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // A fragment that is still null was never added, so there is nothing to hide.
        cameraNewFragment?.let { transaction.hide(it) }
        homeFragment?.let { transaction.hide(it) }
        birthdayFragment?.let { transaction.hide(it) }
    }
    /**
     * Time of the last back press that did not exit, in milliseconds; it starts at 0, so the first
     * press always shows the toast.
     */
    var firstTime: Long = 0
    override fun onBackPressed() {
        //如果两次按键时间间隔大于2秒，则不退出
        var secondTime = System.currentTimeMillis();
        // For example, presses at 10000 and 11500 ms give a gap of 1500, which is not over 2000,
        // so the activity finishes. A gap of exactly 2000 also finishes it, while 2001 shows the
        // toast again and restarts the window.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {
            finish();
        }

    }
}
