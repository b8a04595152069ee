package com.dormevo.memo.strsky.view.skin

import android.app.Activity
import android.view.View

/**
 * Holds the activities whose views take the skin. The app ships its default skin only, which the
 * layouts already show, so injecting it changes nothing.
 */
class SkinManager private constructor() {
    private val activities = mutableSetOf<Activity>()

    fun register(activity: Activity?) {
        activity?.let { activities.add(it) }
    }

    fun unregister(activity: Activity?) {
        activities.remove(activity)
    }

    fun injectSkin(view: View?) {}

    companion object {
        private val instance = SkinManager()
        fun getInstance() = instance
    }
}
