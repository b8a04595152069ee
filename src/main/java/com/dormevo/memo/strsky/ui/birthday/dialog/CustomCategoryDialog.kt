/*
 * Shows a centered modal dialog that asks for a category name, strips spaces as they are typed,
 * keeps a live length counter and passes the trimmed non-empty text to the registered listener on
 * confirm. Back presses and outside touches do not close it, so only the two buttons can. onCreate
 * must set the layout before initView looks up the views.
 */
package com.dormevo.memo.strsky.ui.birthday.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.dormevo.memo.strsky.R

import com.dormevo.memo.strsky.util.ToastUtil

class CustomCategoryDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {


    /**
     * When null, confirming with valid text only dismisses the dialog.
     */
    var listener: OnSelectButtonListener? = null


    interface OnSelectButtonListener {
        fun sure(nickName: String)
    }

    private var nickName: EditText? = null
    private var nickNameQuantity: TextView? = null


    private fun initView() {
        nickName = findViewById(R.id.custom_category_input_nickname)
        nickNameQuantity = findViewById(R.id.nickname_quantity)
        findViewById<View>(R.id.custom_category_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.custom_category_sure).setOnClickListener(mClickListener())
        nickName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // setText below fires this watcher again, but the rebuilt text has no spaces, so
                // the second pass does nothing and there is no loop.
                if (s.toString().contains(" ")) {
                    // Strip all spaces from the input
                    val st = s.toString().split(" ").toTypedArray()
                    val strings = StringBuffer()
                    for (i in st.indices) {
                        strings.append(st[i])
                    }
                    nickName?.setText(strings.toString())
                    // The cursor goes back to where the edit began, so typing a space after "abc"
                    // leaves "abc" with the cursor at 3.
                    nickName?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter only shows the length, such as "4/10", and does not enforce it.
                nickNameQuantity?.text = "${s.toString().length}/10"
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_category)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        // This must come after setContentView, because findViewById finds nothing before the
        // layout is set.
        initView()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.custom_category_cancel -> dismiss()
                R.id.custom_category_sure -> {
                    // trim removes leading and trailing whitespace, so input of only blank
                    // characters counts as empty.
                    val nickNameText = findViewById<EditText>(R.id.custom_category_input_nickname).text.toString().trim()
                    if (!TextUtils.isEmpty(nickNameText)) {
                        if (listener != null) {
                            listener!!.sure(nickNameText);
                        }
                        dismiss()
                    } else {
                        // The dialog stays open after this prompt so the user can type a name.
                        ToastUtil.show("请输入类别");
                    }
                }
                else -> {}
            }
        }
    }

}
