/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.dormevo.memo.strsky.util

import android.widget.Toast
import com.dormevo.memo.strsky.app.SkyMyApplication

object ToastUtil {
    fun show(message: String) = Toast.makeText(SkyMyApplication.CONTEXT, message, Toast.LENGTH_SHORT).show()
}
