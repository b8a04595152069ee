package com.dormevo.memo.strsky

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Base of the app's tests: screens opened over one another as on a device, and every screen
 * closed after the test so that nothing stays registered.
 */
abstract class AppTest {
    private val screens = mutableListOf<ActivityController<out Activity>>()

    private val zone = TimeZone.getDefault()

    @After
    fun closeScreens() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        TimeZone.setDefault(zone)
    }

    /**
     * Sets the clock to a time of day: the app reads the wall clock through the default time zone,
     * which is chosen so that the local time is now hour:minute.
     */
    fun setLocalTime(hour: Int, minute: Int) {
        var offset = (hour * 60 + minute) * 60_000L - System.currentTimeMillis() % 86_400_000L
        if (offset > 12 * 3_600_000L) offset -= 86_400_000L else if (offset <= -12 * 3_600_000L) offset += 86_400_000L
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
    }

    /** Opens a screen over the one in front, which stops as on a device. */
    fun <T : Activity> open(intent: Intent): T {
        screens.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get().also { Screens.idle() }
    }

    /** The system builds the screen again from its saved state, as after a rotation. */
    fun <T : Activity> recreate(activity: T): T {
        @Suppress("UNCHECKED_CAST")
        return (screens.first { it.get() === activity }.recreate().get() as T).also { Screens.idle() }
    }

    fun <T : Activity> launch(type: Class<T>): T = open(Intent(RuntimeEnvironment.getApplication(), type))

    /** Opens the screen that the given one started last, with its intent. */
    fun launchNext(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    /** Closes a screen as the system does; when it was in front, the one below comes back. */
    fun close(activity: Activity) {
        val screen = screens.find { it.get() === activity } ?: return
        val top = screens.last() === screen
        runCatching { if (top) screen.pause().stop(); screen.destroy() }
        screens.remove(screen)
        if (top) runCatching { screens.lastOrNull()?.restart()?.resume() }
        Screens.idle()
    }

    fun alarms() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Fires the next alarm set, as the system does at its time: it leaves the set alarms and fires. */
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

    /** A finger through [view]'s window at height y: down at the first x, moved through the others, up at the last. */
    fun finger(view: View, y: Float, vararg xs: Float) {
        val t = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0))
        }
        Screens.idle()
    }

    /** A finger's tap at the centre of [view], through its window: what is drawn there gets it. */
    fun touch(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        finger(view, at[1] + view.height / 2f, at[0] + view.width / 2f, at[0] + view.width / 2f)
    }

    /** The text stands whole in its view, on at most [lines] lines. */
    fun assertFits(view: TextView, lines: Int = 1) {
        val room = view.width - view.totalPaddingLeft - view.totalPaddingRight
        assertTrue("${view.text}", view.lineCount in 1..lines && (0 until view.lineCount).all { view.layout.getLineWidth(it) <= room })
    }
}
