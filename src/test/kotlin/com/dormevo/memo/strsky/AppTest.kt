package com.dormevo.memo.strsky

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/**
 * Base of the app's tests: the clock set to the wall clock, screens launched as the app launches
 * them, and every launched screen closed after the test so that nothing stays registered.
 */
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @After
    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).also { controllers.add(it) }.setup().get().also { Screens.idle() }

    /** Launches the screen that the given one started last, with its intent. */
    fun launchNext(from: Activity): Activity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get().also { Screens.idle() }
    }

    /** Closes a finished screen as the system does. */
    fun close(activity: Activity) {
        controllers.first { it.get() === activity }.also { controllers.remove(it) }.pause().stop().destroy()
        Screens.idle()
    }

    fun alarms() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Fires the next alarm set, as the system does at its time. */
    fun fireNextAlarm() {
        alarms().nextScheduledAlarm!!.operation!!.send()
        Screens.idle()
    }

    /**
     * The device's notification switch for the app is on: the app asks the notification service
     * by reflection, and Robolectric's stand-in service answers false.
     */
    fun enableNotifications() {
        val real = NotificationManager::class.java.getDeclaredMethod("getService").apply { isAccessible = true }.invoke(null)
        val service = Class.forName("android.app.INotificationManager")
        val enabled = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            if (method.name == "areNotificationsEnabledForPackage") true else method.invoke(real, *(args ?: arrayOf()))
        }
        ReflectionHelpers.setStaticField(NotificationManager::class.java, "sService", enabled)
    }

    fun tap(view: View) {
        view.performClick()
        Screens.idle()
    }
}
