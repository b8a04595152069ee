package common.nightmode.core

import android.os.Build
import androidx.fragment.app.Fragment

/**
 * Night mode for one fragment's screen: the system may darken its views (force dark), so no
 * activity is recreated and the views keep their own readable colours where it does not.
 */
class NightModeHelper private constructor(private val fragment: Fragment) {
    private var night = false

    fun setNight(night: Boolean) {
        this.night = night
    }

    fun apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) fragment.view?.isForceDarkAllowed = night
    }

    companion object {
        fun from(fragment: Fragment) = NightModeHelper(fragment)
    }
}
