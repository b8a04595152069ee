/*
 * Base activity that fixes the creation order: the subclass layout is set, then initView runs with
 * the saved state, then initData, so both can find views.
 */
package com.dormevo.memo.strsky.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseSkyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
