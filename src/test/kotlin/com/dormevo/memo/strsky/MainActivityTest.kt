/*
 * Drives MainActivity's three bottom tabs, its analytics logging and its back-press exit. Clicking
 * an ll_ container must leave exactly one fragment of the matching type visible. It must also give
 * that tab's tv_ label the on colour while the other labels get off. The three fragments stay in
 * the fragment manager across switches and across recreation. Analytics events are read back from
 * the log under the MobclickAgent tag. The exit check depends on a two-second window between back
 * presses.
 */
package com.dormevo.memo.strsky

import android.widget.TextView
import com.dormevo.memo.strsky.ui.MainActivity
import com.dormevo.memo.strsky.ui.birthday.fragment.BirthdayFragment
import com.dormevo.memo.strsky.ui.home.SkyMemoHomeFragment
import com.dormevo.memo.strsky.ui.translate.CameraNewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    /**
     * Colour resource ids, resolved with getColor and compared with a label's current text colour:
     * on for the selected tab, off for the others.
     */
    private val on = 0x7f060116
    private val off = 0x7f060051

    @Test
    fun startsOnNotesAndEachTabShowsItsFragment() {
        val activity = launch(MainActivity::class.java)
        Screens.idle()
        // Counts the fragments of the given type that are also visible, so 0 can mean added but
        // hidden.
        fun visible(type: Class<*>) = activity.supportFragmentManager.fragments.filter { type.isInstance(it) && it.isVisible }.size
        fun textColor(id: Int) = activity.findViewById<TextView>(id).currentTextColor
        assertEquals(1, visible(SkyMemoHomeFragment::class.java))
        assertEquals(activity.getColor(on), textColor(R.id.tv_one))

        activity.findViewById<android.view.View>(R.id.ll_two).performClick()
        Screens.idle()
        assertEquals(1, visible(BirthdayFragment::class.java))
        assertEquals(0, visible(SkyMemoHomeFragment::class.java))
        assertEquals(activity.getColor(on), textColor(R.id.tv_two))
        assertEquals(activity.getColor(off), textColor(R.id.tv_one))

        activity.findViewById<android.view.View>(R.id.ll_three).performClick()
        Screens.idle()
        assertEquals(1, visible(CameraNewFragment::class.java))
        assertEquals(0, visible(BirthdayFragment::class.java))
        assertEquals(activity.getColor(on), textColor(R.id.tv_three))

        activity.findViewById<android.view.View>(R.id.ll_one).performClick()
        Screens.idle()
        assertEquals(1, visible(SkyMemoHomeFragment::class.java))
        assertEquals(0, visible(CameraNewFragment::class.java))
        // each fragment is added once and then kept
        assertEquals(3, activity.supportFragmentManager.fragments.size)
        // the night preference is off by default: no screen is darkened
        assertFalse(activity.supportFragmentManager.fragments.any { it.requireView().isForceDarkAllowed })

        // built again from its saved state: one tab shows, and each tab still shows alone
        activity.findViewById<android.view.View>(R.id.ll_two).performClick()
        // The click on tab two just before recreate is the state being saved, and the count that
        // follows checks that no second fragment became visible with it.
        val again = recreate(activity)
        assertEquals(1, again.supportFragmentManager.fragments.count { it.isVisible })
        again.findViewById<android.view.View>(R.id.ll_two).performClick()
        Screens.idle()
        assertEquals(listOf(BirthdayFragment::class.java), again.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })

        // Started from a MainActivity context, actionStart is expected to target MainActivity
        // itself, as read from the next started intent's component.
        BirthdayFragment.actionStart(again)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabsOneAndThreeSendTheirAnalyticsEvents() {
        val activity = launch(MainActivity::class.java)
        activity.findViewById<android.view.View>(R.id.ll_three).performClick()
        activity.findViewById<android.view.View>(R.id.ll_one).performClick()
        Screens.idle()
        val events = ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }
        // Only tabs one and three log an event, so clicking three and then one yields exactly
        // these two, in that order.
        assertEquals(listOf("translate", "home"), events)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val activity = launch(MainActivity::class.java)
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Sleeping past the two-second window makes the next press count as a first press again.
        // Only the third press, which falls within the window of the second, finishes the
        // activity.
        Thread.sleep(2100)
        activity.onBackPressed()
        assertFalse("a press after 2 s only shows the toast again", activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
