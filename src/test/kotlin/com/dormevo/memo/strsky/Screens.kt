/*
 * Supports Robolectric tests by flushing the main looper, rendering an activity's window to a PNG
 * and checking what it shows. screenshot idles first so that pending layout and drawing have run.
 * Its bitmap can then go to distinctColors, while dumpTexts reads the same view tree as text.
 */
package com.dormevo.memo.strsky

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** Helpers shared by the tests and the non-test launcher. */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Draws the activity's decor view into a bitmap and writes it as PNG. */
    fun screenshot(activity: Activity, name: String): Pair<File, Bitmap> {
        idle()
        val root = activity.window.decorView
        // A decor view that was never laid out is 0 wide, so the 480 by 800 fallback is measured
        // and laid out below; without it, createBitmap would reject a zero size.
        val w = if (root.width > 0) root.width else 480
        val h = if (root.height > 0) root.height else 800
        if (root.width == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val dir = File(System.getProperty("strsky.screenshots", "target/screenshots"))
        dir.mkdirs()
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file to bmp
    }

    fun distinctColors(bmp: Bitmap): Int {
        val colors = HashSet<Int>()
        var y = 0
        while (y < bmp.height) {
            var x = 0
            // Samples every second pixel each way, so a 480 by 800 bitmap gives 240 by 400
            // samples, and counts the distinct ARGB values among them.
            while (x < bmp.width) { colors.add(bmp.getPixel(x, y)); x += 2 }
            y += 2
        }
        return colors.size
    }

    /** Text dump of what is on screen: every visible TextView, depth-first. */
    fun dumpTexts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        // A view that is invisible or gone skips its whole subtree.
        if (v.visibility == View.VISIBLE) {
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) dumpTexts(v.getChildAt(i), out)
        }
        return out
    }
}
