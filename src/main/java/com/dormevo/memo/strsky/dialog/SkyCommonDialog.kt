/*
 * Base DialogFragment: subclasses supply the layout id, the width share and their view setup.
 * onCreateView inflates the layout, and onViewCreated hands the view to viewCreated. onStart
 * clears the window background and sizes the window each time it starts, and showDialog tags the
 * fragment with its class's simple name.
 */
package com.dormevo.memo.strsky.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A DialogFragment with its layout and a width as a share of the screen.
 */
abstract class SkyCommonDialog : DialogFragment() {
    abstract fun getLayoutId(): Int
    abstract fun setWidthScale(): Float
    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A share of 0.8 on a screen 1080 pixels wide gives 864 pixels; the height wraps the
        // content.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The tag is the simple class name, so one fragment manager can hold one tagged instance per
     * subclass name.
     */
    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager, javaClass.simpleName)
}
