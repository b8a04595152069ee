/*
 * onCreate removes the title, sets the layout, the transparent background and the width share, and
 * calls init last so subclass setup can find its views. onStart plays the enter animator on the
 * content view each time the dialog starts. dismiss plays the exit animator first and closes only
 * when it ends, and the exiting flag makes a second dismiss during that animation close at once.
 */
package com.dormevo.memo.strsky.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog with its content layout, a width as a share of the screen, and optional enter and exit
 * animators played on the content.
 */
abstract class BaseSkyDialog(context: Context) : Dialog(context) {
    abstract fun getContentViewId(): Int
    abstract fun setWidthScale(): Float
    abstract fun setEnterAnim(): AnimatorSet?
    abstract fun setExitAnim(): AnimatorSet?
    abstract fun init()

    /**
     * This is true only while an exit animation is running.
     */
    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A width share of 0.9 on a screen 1080 pixels wide gives 972 pixels.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        // A null enter animator shows the dialog without animation.
        setEnterAnim()?.apply { setTarget(content()) }?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim()
        // With no exit animator, or with one already running, the dialog closes immediately.
        if (exit == null || exiting) {
            super.dismiss()
            return
        }
        exiting = true
        exit.setTarget(content())
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The flag is reset so a later dismiss, after the dialog is shown again, animates
                // again.
                exiting = false
                // The qualified super call reaches Dialog.dismiss; calling this class's dismiss
                // here would start the exit animator again.
                super@BaseSkyDialog.dismiss()
            }
        })
        exit.start()
    }

    /**
     * This is the root of the layout set in onCreate, or null if there is no content yet.
     */
    private fun content(): View? = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
}
