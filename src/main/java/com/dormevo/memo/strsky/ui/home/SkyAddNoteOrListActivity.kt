/*
 * Runs one editor screen for both plain notes (itemType 1) and checklist notes (itemType 2). It
 * creates a new note when the passed note's id is 0 and edits the note otherwise. Callers hand
 * over the note and a callback through actionStart, which stores them in companion fields that the
 * screen then reads. Dialog and icon-picker choices collect in the select* fields, and checklist
 * rows live in qdList. On save, toAdd copies all of them onto that same note object, stores it
 * through SkyNoteUtils, schedules its alarm and reports "add_note" to the callback.
 */
package com.dormevo.memo.strsky.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.adapter.move.SkyAddQDAdapter
import com.dormevo.memo.strsky.adapter.move.SkyItemTouchHelperCallback
import com.dormevo.memo.strsky.alarm.SkyAlarmConfig
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.Config
import lib.base.common.common.util.StatusBarHelper
import com.dormevo.memo.strsky.util.ClickBinder
import com.dormevo.memo.strsky.util.StringUtil
import com.dormevo.memo.strsky.util.ToastUtil
import lib.common.module.core.dialog.ExitDialog
import lib.common.module.core.dialog.DeleteDialog
import lib.common.module.core.dialog.ColorDialog
import lib.common.module.core.dialog.RemindDialog
import lib.common.module.core.dialog.LabelDialog
import java.text.SimpleDateFormat
import java.util.Collections

/**
 * 添加事件||编辑事件
 */
class SkyAddNoteOrListActivity : BaseSkyActivity() {

    /**
     * These fields are static and shared by every instance of the screen. actionStart must run
     * before the screen opens, because note is lateinit and is read in initView and initData. A
     * later actionStart call replaces both values, even for a screen that is already open.
     */
    companion object {
        var editNoteInterface: SkyEditNoteInterface? = null
        lateinit var note: SkyNoteDaoBean

        fun actionStart(activity: Activity, noteDaoBean: SkyNoteDaoBean, editNoteInterface: SkyEditNoteInterface?) {
            note = noteDaoBean
            this.editNoteInterface = editNoteInterface
            activity.startActivity(Intent(activity, SkyAddNoteOrListActivity::class.java))
        }
    }

    /**
     * Reminder time in epoch milliseconds. The remind dialog opens with this value, and toAdd
     * schedules the alarm from it.
     */
    private var selectTime : Long = 0  // 提醒时间
    /**
     * toAdd compares this with Config.EVERYDAY_BIT to decide between a daily alarm and a one-shot
     * alarm.
     */
    private var selectDays = 0  // 提醒天数
    private var selectLabel = "全部"
    /**
     * Holds the stored id when editing, or the largest stored id plus one for a new note.
     */
    private var selectId = 0  // 事件ID
    private var selectCreateTime : Long = 0  // 创建时间
    /**
     * The note's stored rows. They are read only once, to seed qdList with copies.
     */
    private var selectQD: List<SkyNoteDaoBean.QDBean>? = null
    private var selectZD = false
    private var selectColorBean : SkyColorBean? = null
    private var selectIconBean : SkyIconBean? = null
    private var addQDAdapter: SkyAddQDAdapter? = null

    /**
     * Working list that the adapter shows and that adding, editing, ticking and dragging rows
     * change. It starts empty, initData appends copies of the stored rows, and only toAdd writes
     * it back to note.qd.
     */
    private var qdList : MutableList<SkyNoteDaoBean.QDBean>? = java.util.ArrayList()

    /**
     * 设置布局ID
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_add_note_or_list
    }

    /**
     * 初始化View
     */
    override fun initView(savedInstanceState: Bundle?) {
        val top = findViewById<RelativeLayout>(R.id.rl_add_top)
        StatusBarHelper.applyTopPadding(this, top)
        StatusBarHelper.setDarkStatusBar(this, true)
        // Leaving by the back icon saves nothing; the screen closes only when the exit dialog
        // confirms.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            val exitDialog = ExitDialog(this@SkyAddNoteOrListActivity)
            exitDialog.setOnExitListener(object : ExitDialog.OnExitListener{
                override fun out() {
                    finish()
                }
            })
            exitDialog.show()
        }

        //recyclerView 设置不能滑动
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(this@SkyAddNoteOrListActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = linearLayoutManager

        val ivDelete = findViewById<ImageView>(R.id.iv_delete)
        // This icon is reachable only when editing, because initData hides it when the note id is
        // 0.
        ClickBinder.bind(ivDelete, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Deletes the stored note and its alarm, tells the caller with "delete_note", then
                // closes the screen.
                val deleteDialog = DeleteDialog(this@SkyAddNoteOrListActivity, note.itemType)
                deleteDialog.setOnConfirmListener(object : DeleteDialog.OnConfirmListener{
                    override fun out() {
                        SkyNoteUtils.deleteNoteList(note)
                        SkyAlarmConfig.cancelNoteClock(note)
                        editNoteInterface?.edit("delete_note")
                        finish()
                    }
                })
                deleteDialog.show()

            }
        })

        // Only the local flag and the pin icon change here; the value reaches the note when toAdd
        // runs.
        findViewById<ImageView>(R.id.iv_zd).setOnClickListener {
            selectZD = !selectZD
            initZD()
        }

        val ivAddSuccess = findViewById<ImageView>(R.id.iv_add_success)
        // 清单添加事件
        ClickBinder.bind(ivAddSuccess, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Blank input shows a toast and adds nothing; a newline-only entry counts as blank
                // because newlines become spaces before the trim. Otherwise the text is appended
                // as an unticked row, the adapter is handed the list again, the field is cleared
                // and the keyboard is hidden.
                val etContent = findViewById<EditText>(R.id.et_list)
                val et = etContent?.text.toString().replace("\n", " ")
                if (StringUtil.isEmpty(et.trim())) {
                    ToastUtil.show("清单不能为空")
                    return
                }
                qdList?.add(
                    SkyNoteDaoBean.QDBean(
                        findViewById<EditText>(
                            R.id.et_list
                        )?.text.toString(), false
                    )
                )
                addQDAdapter?.setData(qdList)
                findViewById<EditText>(R.id.et_list)?.setText("")

                toHideSoft()
            }
        })


        // 设置主题颜色
        val tvColor = findViewById<TextView>(R.id.tv_select_color)
        ClickBinder.bind(tvColor, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The dialog opens on the current choice. A pick is applied to the screen at once
                // but is stored on the note only when saving.
                val colorDialog = ColorDialog(this@SkyAddNoteOrListActivity, selectColorBean)
                colorDialog.setOnSelectListener(object : ColorDialog.OnSelectListener{
                    override fun select(bean: SkyColorBean) {
                        selectColorBean = bean
                        toSelectColor()
                    }

                })
                colorDialog.show()
            }
        })

        val tvSelectIcon = findViewById<TextView>(R.id.tv_select_icon)
        ClickBinder.bind(tvSelectIcon, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                //选择图标
                val intent = Intent(this@SkyAddNoteOrListActivity, SkySelectIconActivity::class.java)
                // Request code 1000 is the code that onActivityResult checks for.
                startActivityForResult(intent, 1000)
            }
        })

        val tvRemind = findViewById<TextView>(R.id.tv_select_remind)
        ClickBinder.bind(tvRemind, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The dialog starts from the current time and days. Its result only updates the
                // fields, and the alarm is not touched until toAdd.
                val remindDialog = RemindDialog(this@SkyAddNoteOrListActivity, selectTime, selectDays)
                remindDialog.setOnRemindListener(object : RemindDialog.OnRemindListener{
                    override fun remindTime(time: Long, days: Int) {
                        selectTime = time
                        selectDays = days
                    }
                })
                remindDialog.show()

            }
        })

        val tvSelectLabel = findViewById<TextView>(R.id.tv_select_label)
        ClickBinder.bind(tvSelectLabel, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                //选择标签
                val labelDialog = LabelDialog(this@SkyAddNoteOrListActivity, selectLabel)
                labelDialog.setOnLabelSelectListener(object : LabelDialog.OnLabelSelectListener{
                    override fun selectType(strLabel: SkyLabelBean?) {
                        // The comparison is against the note's stored label, not selectLabel.
                        // Picking the stored label shows a toast and leaves selectLabel unchanged.
                        // A null pick falls back to "全部".
                        if (strLabel?.strLabel == note.noteLabel) {
                            ToastUtil.show("已经在同一标签下，不需要移动")
                            return
                        }
                        selectLabel = strLabel?.strLabel ?: "全部"
                    }

                })
                labelDialog.show()

            }
        })

        val tvSave = findViewById<TextView>(R.id.tv_save)
        ClickBinder.bind(tvSave, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // 点击保存
                if (note.itemType == 1) {
                    // 普通笔记
                    val etContent = findViewById<EditText>(R.id.et_content)
                    val content = etContent?.text.toString().replace("\n", " ")
                    if (StringUtil.isEmpty(content.trim())) {
                        ToastUtil.show("请输入笔记内容")
                        return
                    }
                } else if (note.itemType == 2) {
                    // 清单笔记
                    val etList = findViewById<EditText>(R.id.et_list)
                    val lastStr = etList?.text.toString().replace("\n", " ")
                    if (qdList.isNullOrEmpty() && StringUtil.isEmpty(lastStr.trim())) {
                        ToastUtil.show("清单不能为空")
                        return
                    }
                    if (!StringUtil.isEmpty(lastStr.trim())) {
                        qdList?.add(
                            SkyNoteDaoBean.QDBean(
                                findViewById<EditText>(
                                    R.id.et_list
                                )?.text.toString(), false
                            )
                        )
                    }
                    findViewById<EditText>(R.id.et_list)?.setText("")
                    toHideSoft()
                }
                toAdd()
            }
        })
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // An id of 0 marks a note that has not been stored yet.
        if (note.id == 0) {
            // 如果本次来添加，就给定一个初始值
            if (note.itemType == 1) {
                findViewById<TextView>(R.id.tv_title).text = "添加笔记"
            } else if (note.itemType == 2) {
                findViewById<TextView>(R.id.tv_title).text = "添加清单"
            }
            val list = SkyNoteUtils.getNoteList()
            // For example, stored ids 3 and 7 give 8 to the new note, and an empty store gives 1.
            selectId = if (list.size == 0) 1 else list.maxByOrNull { it.id }!!.id + 1
            selectDays = 0
            selectLabel = note.noteLabel ?: "全部"
            // A new note's reminder starts at the moment the screen opened. Unless the remind
            // dialog picks a later time, that moment has passed by save time, so toAdd sets no
            // one-shot alarm.
            selectTime = System.currentTimeMillis()
            selectQD = java.util.ArrayList()
            selectCreateTime = System.currentTimeMillis()

            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        } else {
            if (note.itemType == 1) {
                findViewById<TextView>(R.id.tv_title).text = "编辑笔记"
            } else if (note.itemType == 2) {
                findViewById<TextView>(R.id.tv_title).text = "编辑清单"
            }
            selectId = note.id
            selectDays = note.days
            selectTime = note.time
            selectLabel = note.noteLabel ?: "全部"
            selectIconBean = note.iconBean
            selectColorBean = note.colorBean
            selectZD = note.isZD
            selectQD = note.qd
            selectCreateTime = note.createTime
            // Content is loaded for checklists as well. toAdd reads et_content for both item
            // types, so a checklist's stored content is written back unchanged.
            findViewById<EditText>(R.id.et_content).setText(note.noteContent)
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE

        }
        if (note.itemType == 1) {
            findViewById<View>(R.id.include_note)?.visibility = View.VISIBLE
            findViewById<View>(R.id.include_list)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_icon)?.visibility = View.VISIBLE
            //设置时间
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val dateTime = sdf.format(selectCreateTime)
            val split: List<String> = dateTime.split(" ")
            if (split.isNotEmpty()) {
                val day: List<String> = split[0].split("-")
                val time: List<String> = split[1].split(":")
                if (day.isNotEmpty() && time.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_note_time).text = day[0] + "年" + day[1] + "月" + day[2] + "日 " + time[0] + ":" + time[1]
                }
            }
        } else if (note.itemType == 2) {
            findViewById<View>(R.id.include_note)?.visibility = View.GONE
            findViewById<View>(R.id.include_list)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_icon)?.visibility = View.GONE
            //设置时间
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val time = sdf.format(selectCreateTime)
            // A "yyyy-MM-dd" string gives three parts, which are rejoined with 年, 月 and 日.
            val split: List<String> = time.split("-")
            if (split.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_time).text = split[0] + "年" + split[1] + "月" + split[2] + "日"
            }

            addQDAdapter = SkyAddQDAdapter(this@SkyAddNoteOrListActivity)
            findViewById<RecyclerView>(R.id.rcv_list)?.adapter = addQDAdapter
            // Drag support is attached through an ItemTouchHelper whose callback wraps the
            // adapter. Moves reported by the adapter's listener reach onMove below.
            val callback: ItemTouchHelper.Callback = SkyItemTouchHelperCallback(addQDAdapter!!)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(findViewById(R.id.rcv_list))
            // Each stored row is copied into a new QDBean. Ticking or editing rows therefore
            // changes only the copies until toAdd assigns qdList to note.qd.
            if (!selectQD.isNullOrEmpty()) {
                for (qdBean in selectQD!!) {
                    qdList?.add(SkyNoteDaoBean.QDBean(qdBean.qdContent, qdBean.isDui))
                }
            }

            addQDAdapter?.setData(qdList)
            addQDAdapter?.setListener(object : SkyAddQDAdapter.OnItemActionListener{
                override fun onCancel() {
                    toHideSoft()
                }

                override fun onEdit(position: Int, content: String, type: Int) {
                    // The edited text goes straight into the working row. A type of 1 also hides
                    // the keyboard.
                    qdList!![position].qdContent = content
                    // 隐藏输入法
                    if (type == 1) {
                        toHideSoft()
                    }
                }

                override fun onComplete(position: Int) {
                    // Flips isDui on the row and redraws only that position.
                    qdList!![position].isDui = !qdList!![position].isDui
                    addQDAdapter?.notifyItemChanged(position)
                }

                override fun onMove(fromPosition: Int, toPosition: Int) {
                    // Swaps the two entries in qdList, so the saved order follows the positions
                    // reported during a drag.
                    Collections.swap(qdList!!, fromPosition, toPosition)
                }
            })
        }
        // These run after both branches, so the pin, color and icon show either the loaded values
        // or the defaults.
        initZD()
        toSelectColor()
        toSelectIcon()

    }

    private fun initZD() {
        if (selectZD) {
            findViewById<ImageView>(R.id.iv_zd).setImageResource(R.mipmap.note_pin_on)
        } else {
            findViewById<ImageView>(R.id.iv_zd).setImageResource(R.mipmap.note_pin_off)
        }
    }
    /**
     * 添加笔记
     */
    private fun toAdd() {
        // Writes onto the shared note object, so the caller's own instance changes too, even if it
        // never reads the callback.
        note.id = selectId
        note.days = selectDays
        note.time = selectTime
        val etContent = findViewById<EditText>(R.id.et_content)
        // For a plain note this is the validated body text. For a checklist it is whatever
        // et_content holds, which is the stored content when editing.
        note.noteContent = etContent.text.toString()

        note.noteLabel = selectLabel
        note.isZD = selectZD
        note.iconBean = selectIconBean
        note.colorBean = selectColorBean
        // A new note's selectCreateTime is when the editor opened; an edit keeps the loaded one.
        note.createTime = selectCreateTime

        if (note.itemType == 2) {
            // isComplate is true only when every row has isDui set. The save checks make sure the
            // list has at least one row here.
            note.isComplate = qdList?.all { it.isDui } == true
            //如果是清单
            note.qd = qdList
        }


        // The note is stored before any alarm is scheduled for it.
        SkyNoteUtils.insertNote(note)
        // An EVERYDAY_BIT day value gets a daily alarm. Otherwise a one-shot alarm is set only if
        // the time is still in the future, with the delay given in seconds. For example, a time
        // 90,000 ms ahead gives 90 seconds. A past time gets no alarm at all.
        if (note.days == Config.EVERYDAY_BIT) SkyAlarmConfig.setupDailyNoteClock(note, false)
        else if (note.time > System.currentTimeMillis()) SkyAlarmConfig.setupNoteClock(note, ((note.time - System.currentTimeMillis()) / 1000).toInt())

        // The callback hears "add_note" for both new and edited notes.
        editNoteInterface?.edit("add_note")
        finish()
    }

    /**
     * 回调结果
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 1000, result code 1001 and non-null data changes the
        // icon. Any other result leaves the current icon in place.
        if (requestCode == 1000 && resultCode == 1001) {
            //获取回调数据
            if (data != null) {
                selectIconBean = data.getParcelableExtra<Parcelable>("iconBean") as SkyIconBean
                toSelectIcon()
            }
        }
    }

    fun toSelectColor() {
        // With no color chosen nothing is changed, so the layout keeps its default colors.
        if (selectColorBean != null) {
            findViewById<LinearLayout>(R.id.ll_select_bg).setBackgroundColor(resources.getColor(selectColorBean!!.colorResource))
            findViewById<TextView>(R.id.tv_note_time)?.setTextColor(getResources().getColor(R.color.text_on_color_bg))

            findViewById<EditText>(R.id.et_content)?.setHintTextColor(getResources().getColor(R.color.text_on_color_bg))
            findViewById<EditText>(R.id.et_content)?.setTextColor(getResources().getColor(R.color.text_on_color_bg))

            findViewById<TextView>(R.id.tv_time)?.setTextColor(getResources().getColor(R.color.text_on_color_bg))

            findViewById<EditText>(R.id.et_list)?.setHintTextColor(getResources().getColor(R.color.text_on_color_bg))
            findViewById<EditText>(R.id.et_list)?.setTextColor(getResources().getColor(R.color.text_on_color_bg))

            // The adapter gets the same color so that the rows match the new background.
            findViewById<ImageView>(R.id.iv_add_success)?.setImageResource(R.mipmap.list_add_on_color)

            addQDAdapter?.setColorBean(selectColorBean)
        }
    }


    /**
     * 设置图标
     */
    private fun toSelectIcon() {
        // With no icon chosen, the image view keeps its layout default.
        if (selectIconBean != null) {
            findViewById<ImageView>(R.id.iv_note_icon).setImageResource(selectIconBean!!.iconId)
        }
    }

    /**
     * 隐藏输入法
     */
    private fun toHideSoft() {
        // Hides the keyboard using the window's token, whichever field currently has focus.
        val view: View = window.peekDecorView()
        val inputmanger: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
