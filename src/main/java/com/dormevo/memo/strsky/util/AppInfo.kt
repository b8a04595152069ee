/*
 * Reads the version name from the package info of the application context.
 */
package com.dormevo.memo.strsky.util

import com.dormevo.memo.strsky.app.SkyMyApplication

object AppInfo {
    /** The manifest's version name. */
    fun versionName(): String = SkyMyApplication.CONTEXT.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
}
