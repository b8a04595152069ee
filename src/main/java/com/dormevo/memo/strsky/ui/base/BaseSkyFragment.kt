/*
 * Abstract fragment base that registers the host activity with SkinManager and applies the skin to
 * the inflated layout, then unregisters it when the view is destroyed. On every resume it applies
 * night mode from the stored "isNight" flag. On the first resume while not hidden, it runs the
 * subclass's initView and then initData once. Subclasses supply the layout id and both init hooks.
 */
package com.dormevo.memo.strsky.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dormevo.memo.strsky.view.skin.SkinManager

import common.nightmode.core.NightModeHelper
import common.support.core.core.storage.DataStore

/**
 * 自定义BaseFragment
 *
 */
abstract class BaseSkyFragment : Fragment() {
    /**
     * True once initView and initData have run for the current view; cleared in onDestroyView so a
     * recreated view initialises again.
     */
    var isLoaed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration comes before inflation and is paired with the unregister in onDestroyView.
        SkinManager.getInstance().register(activity)
        val inflate = inflater.inflate(setLayoutResId(), container, false)
        SkinManager.getInstance().injectSkin(inflate)
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaed = false
        SkinManager.getInstance().unregister(activity)
    }

    fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    /**
     * 初始化界面
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 设置布局资源文件id
     *
     * @return 布局资源文件id
     */
    abstract fun setLayoutResId(): Int

    override fun onResume() {
        super.onResume()

        // A missing flag reads as false, so day mode is applied by default.
        if (!DataStore.getSp().getBoolean("isNight",false)){
            val nightModeHelper = NightModeHelper.from(this)
            nightModeHelper.setNight(false)
            nightModeHelper.apply()
        }else{
            val nightModeHelper = NightModeHelper.from(this)
            nightModeHelper.setNight(true)
            nightModeHelper.apply()
        }
        // A hidden fragment skips initialisation here and only runs it on a later resume while
        // visible.
        if (!isLoaed && !isHidden) {
            onFragmentFirstVisible()
            isLoaed = true
        }
    }

}
