package com.dormevo.memo.strsky

import android.Manifest
import com.dormevo.memo.strsky.ui.MainActivity
import feedback.server.FeedbackServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * Not a test (name does not match Surefire's includes): "starts the app" under the Robolectric
 * host, with the feedback server replacement running, prints what is on screen and writes a
 * screenshot. Run: mvn -B test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        // The person taps "allow" when the app asks for storage.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = FeedbackServer(FeedbackServer.DEFAULT_PORT).start()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screens.idle()
        println("=== ${activity.javaClass.name} is showing ===")
        Screens.dumpTexts(activity.window.decorView).forEach { println("  | $it") }
        val (file, _) = Screens.screenshot(activity, "run_app")
        println("=== screenshot written to ${file.absolutePath} ===")
        controller.pause().stop().destroy()
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
