/*
 * Publishes the application as a global CONTEXT in onCreate, before installing ActivityUtil;
 * reading CONTEXT any earlier throws.
 */
package com.dormevo.memo.strsky.app

import android.app.Application
import android.content.Context
import com.dormevo.memo.strsky.utils.ActivityUtil

class SkyMyApplication : Application() {
    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        ActivityUtil.install(this)
    }
}
