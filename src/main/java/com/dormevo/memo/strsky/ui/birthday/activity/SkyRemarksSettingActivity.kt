/*
 * Lets the user edit a remark and returns the edited text to the caller. actionStart stores the
 * starting text in a static companion field before launching. initView fills the input from that
 * field and shows a "length/30" counter, which a TextWatcher refreshes after each edit. The right
 * title button returns the input's text under "remarkString" with RESULT_OK. The back button and
 * system back close the screen without setting a result.
 */
package com.dormevo.memo.strsky.ui.birthday.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.util.ClickBinder
import lib.base.common.common.util.StatusBarHelper

/**
 * 备注设置界面
 */
class SkyRemarksSettingActivity : BaseSkyActivity() {

    companion object{
        //备注
        var remarkString = ""
        /**
         * The remark is passed through the static field rather than an Intent extra, so it must be
         * set before the activity starts.
         */
        fun actionStart(activity: Activity, requestCode: Int, remarks: String) {
            remarkString = remarks
            val intent = Intent(activity, SkyRemarksSettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val parent = findViewById<RelativeLayout>(R.id.remarks_setting_rl_top)
        // 使用统一的方法设置padding,传递当前activity
        StatusBarHelper.applyTopPadding(this, parent)
        // 如果需要深色状态栏可以再调用
        StatusBarHelper.setDarkStatusBar(this, true)
        //显示备注文本
        findViewById<EditText>(R.id.remarks_setting_edit_remarks).apply {
            setText(remarkString)
        }

        findViewById<TextView>(R.id.remarks_setting_remarks_quantity).apply {
            // Shows the current length against 30; for example, "hello" shows "5/30".
            text = "${remarkString.length}/30"
        }

        findViewById<TextView>(R.id.remarks_setting_back).setOnClickListener {
            finish()
        }

        // 应用包装类
        val rightTitleView = findViewById<TextView>(R.id.remarks_setting_right_title)
        ClickBinder.bind(rightTitleView, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val intent = Intent()
                // The input is read when the button is clicked, so the edits are returned, while
                // remarkString keeps the starting text.
                intent.putExtra("remarkString", findViewById<EditText>(R.id.remarks_setting_edit_remarks).text.toString())
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        //监听备注输入内容
        findViewById<EditText>(R.id.remarks_setting_edit_remarks).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {  }

            override fun afterTextChanged(editable: Editable?) {
                findViewById<TextView>(R.id.remarks_setting_remarks_quantity).apply {
                    // Recomputed after every change so the counter follows typing and deletion.
                    text = "${editable?.length}/30"
                }
            }
        })

    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun setLayoutId(): Int = R.layout.activity_remarks_setting

    /**
     * All setup happens in initView, so there is nothing to load here.
     */
    override fun initData() {

    }
}
