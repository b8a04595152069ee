package helper.view.binder

import android.view.View

object BinderHelper {
    fun setColor(view: View, color: Int) = view.setBackgroundColor(color)
}
