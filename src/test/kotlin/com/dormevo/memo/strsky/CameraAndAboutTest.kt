/*
 * Checks two entries of MainActivity under Robolectric. The camera tab starts an image-capture
 * request and shows the bitmap its result carries. The about entry opens a screen that its back
 * button finishes.
 */
package com.dormevo.memo.strsky

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.memo.strsky.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraAndAboutTest : AppTest() {
    @Test
    fun cameraTabShowsTheReturnedThumbnail() {
        val activity = launch(MainActivity::class.java)
        tap(activity.findViewById(R.id.ll_three))
        tap(activity.findViewById(R.id.tv_take_photo))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The result carries an 8 × 8 bitmap under the data extra, where an image-capture result
        // without an output uri puts its thumbnail.
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        Screens.idle()
        // assertSame proves the image view shows that very bitmap object, not a decoded copy.
        assertSame(photo, (activity.findViewById<ImageView>(R.id.iv_photo).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun aboutEntryOpensTheAboutScreen() {
        val main = launch(MainActivity::class.java)
        tap(main.findViewById(R.id.tv_about))
        // The about entry only starts the screen; launchNext opens the intent it started.
        val about = launchNext(main)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        tap(about.findViewById(R.id.iv_back))
        assertTrue(about.isFinishing)
    }
}
