package u3046u3048u3046u3046u3048u3047u3047u3046u3046.u3047u3045u3046u3048u3045u3048u3047u3046.u3047u3045u3046u3048u3045u3048u3047u3046

import android.widget.TextView

object u3047u3045u3046u3048u3045u3048u3047u3046 {
    /**
     * Shows resId as the right drawable of textView; 0 removes it.
     */
    fun うぇええぅぅぇえ(textView: TextView, resId: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
    }
}
