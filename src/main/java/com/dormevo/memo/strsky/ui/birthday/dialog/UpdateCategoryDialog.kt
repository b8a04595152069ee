/*
 * Lets the user rename a category in a modal dialog and hands the edited bean back through
 * OnSelectButtonListener. onCreate inflates the layout, turns off cancelling by back key or
 * outside touch, centres the window, then calls initView. initView wires both buttons and a text
 * watcher before seeding the input with the bean's current data. The watcher strips spaces as they
 * are typed and keeps a "n/10" counter current. Confirm trims the text and, when it is not empty,
 * writes it into the bean and dismisses; otherwise it shows a toast.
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
import com.dormevo.memo.strsky.ui.birthday.CategorySettingBean

import com.dormevo.memo.strsky.util.ToastUtil

class UpdateCategoryDialog(context: Context, private var categorySettingBean: CategorySettingBean) :
    Dialog(context, R.style.CategoryEditDialogStyle) {
    var listener: OnSelectButtonListener? = null
    private var nickName: EditText? = null
    private var nickNameQuantity: TextView? = null

    private fun initView() {
        nickName = findViewById(R.id.custom_category_input_nickname)
        nickNameQuantity = findViewById(R.id.custom_category_nickname_quantity)
        findViewById<View>(R.id.custom_category_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.custom_category_sure).setOnClickListener(mClickListener())
        // The watcher is attached before the seed text is set so the initial value is also
        // stripped of spaces and counted.
        nickName?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Strip spaces out of the entered name
                if (s.toString().contains(" ")) {
                    // Splitting on " " and rejoining drops every space, e.g. "a b c" becomes
                    // ["a","b","c"] and then "abc". The setText call fires this watcher again, but
                    // the new text has no spaces, so that pass changes nothing.
                    val split: List<String>? = s?.toString()?.split(" ")
                    val buffer = StringBuffer()
                    for (i in 0 until split?.size!!) {
                        buffer.append(split!![i])
                    }
                    nickName?.setText(buffer.toString())
                    // This puts the cursor back where the edit began. Only newly inserted
                    // characters can hold spaces, so the stripped text is never shorter than
                    // start.
                    nickName?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // This counts all characters after stripping, e.g. "abc" shows "3/10"; the "/10"
                // part is fixed text.
                nickNameQuantity?.text = s.toString().length.toString() + "/10"
            }
        })
        // Setting the text here runs the watcher, so the counter shows the seeded length as soon
        // as the dialog opens.
        nickName?.setText(categorySettingBean.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_category)
        // With both cancel paths off, the dialog can only be closed by the cancel or confirm
        // button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        initView()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    /**
     * Each button gets its own instance. The class is inner so that onClick can reach listener,
     * the bean and dismiss.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.custom_category_cancel ->dismiss()
                R.id.custom_category_sure -> {
                    // trim still matters here because the watcher removes only spaces, not tabs or
                    // newlines.
                    val nickName: String = findViewById<EditText>(R.id.custom_category_input_nickname).text.toString().trim()
                    if (!TextUtils.isEmpty(nickName)) {
                        if (listener != null) {
                            // The bean is changed in place only when a listener is set; with no
                            // listener the dialog just closes and the bean stays as it was.
                            categorySettingBean.data = nickName
                            listener!!.sure(categorySettingBean)
                        }
                        dismiss()
                    } else {
                        // On empty input the dialog stays open after the toast, so the user can
                        // type again.
                        ToastUtil.show("请输入类别")
                    }
                }
            }
        }

    }

    interface OnSelectButtonListener {
        /**
         * This receives the same bean instance passed to the constructor, with data replaced by
         * the trimmed name.
         */
        fun sure(categorySettingBean: CategorySettingBean)
    }
}
