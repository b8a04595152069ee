package com.internal.helper.helper.screen

import android.app.Activity
import android.content.pm.ActivityInfo

/** The app's screens are laid out for portrait. */
fun initScreen(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
