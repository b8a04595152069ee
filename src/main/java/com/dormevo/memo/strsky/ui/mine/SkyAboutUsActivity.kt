/*
 * Shows the about screen. setLayoutId supplies the layout, and initView makes the back icon close
 * the screen. initData pads the top bar, sets the title and shows the app version.
 */
package com.dormevo.memo.strsky.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import lib.base.common.common.util.StatusBarHelper
import com.dormevo.memo.strsky.util.AppInfo

class SkyAboutUsActivity : BaseSkyActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView(saveInstanceState: Bundle?) {
        // finish() closes only this activity and returns to whatever started it.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Passes rl_top as the view to pad; the padding itself comes from StatusBarHelper.
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))

        findViewById<TextView>(R.id.tv_title).text = "关于我们"

        // Adds a V prefix to AppInfo.versionName(), so 1.2 shows as V1.2.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppInfo.versionName()
    }
}
