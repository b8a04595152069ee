/*
 * Tab fragment that starts the system camera with ACTION_IMAGE_CAPTURE and request code 2001. When
 * that request returns RESULT_OK, it puts the returned bitmap into the photo ImageView.
 */
package com.dormevo.memo.strsky.ui.translate

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyFragment
import com.dormevo.memo.strsky.util.ClickBinder

/**
 * Tab three: opens the system camera and shows the photo's thumbnail it returns.
 */
class CameraNewFragment : BaseSkyFragment() {
    override fun setLayoutResId() = R.layout.new_fragment_camera

    override fun initView() {
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_take_photo), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail
                // Bitmap in the "data" extra rather than saving a full photo.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA)
            }
        })
    }

    override fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a cancelled capture, leave the view untouched.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            (data?.extras?.get("data") as? Bitmap)?.let {
                requireView().findViewById<ImageView>(R.id.iv_photo).setImageBitmap(it)
            }
        }
    }

    companion object {
        const val REQUEST_CODE_CAMERA = 2001
    }
}
