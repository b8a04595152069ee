/*
 * Lets the user choose a schedule category from a three-column grid and returns the choice to the
 * caller as an activity result. actionStart writes the caller's current id and text into static
 * companion fields and then launches the screen. initView reads those fields, and item clicks
 * overwrite them. The grid holds six fixed entries followed by custom entries loaded from
 * ScheduleUtils. Position 0 opens a dialog that adds a new custom entry, and long-pressing a
 * custom entry opens a rename dialog that reloads the list and posts the change on EventBus.
 */
package com.dormevo.memo.strsky.ui.birthday.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.dormevo.memo.strsky.ui.birthday.CategorySettingBean
import com.dormevo.memo.strsky.ui.birthday.ScheduleUtils
import com.dormevo.memo.strsky.ui.birthday.adapter.CategorySettingAdapter
import com.dormevo.memo.strsky.ui.birthday.dialog.CustomCategoryDialog
import com.dormevo.memo.strsky.ui.birthday.dialog.UpdateCategoryDialog
import org.greenrobot.eventbus.EventBus
import com.dormevo.memo.strsky.util.ClickBinder
import lib.base.common.common.util.StatusBarHelper

/**
 * 日程分类设置界面
 */
class SkyCategorySettingActivity  : BaseSkyActivity()  {

    /**
     * These fields are static, so they outlive the activity and carry over between launches.
     */
    companion object {
        //日程分类下标，-1为初始值，表示用户还没选择过数据
         var categoryId = -1
        //日程分类描述
         var categoryString = ""
        /**
         * 该Activity页面跳转
         * @param activity 页面跳转的类
         * @param requestCode 请求代码
         * @param Id 选择的日程Id
         * @param category 日程分类描述
         */
        fun actionStart(
            activity: Activity, requestCode: Int, Id: Int,
            category: String
        ) {
            // The selection travels through the static fields rather than Intent extras, so
            // actionStart has to run before the activity starts.
            categoryId = Id
            categoryString = category
            val intent = Intent(activity, SkyCategorySettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }



    //“自定义”弹出框
    private var customCategoryDialog: CustomCategoryDialog? = null

    //修改类别名称弹框
    private var updateCategoryDialog: UpdateCategoryDialog? = null

    //展示日程分类标签的Adapter
    private var categorySettingAdapter: CategorySettingAdapter = CategorySettingAdapter()
    //日程分类列表
    private var categorySettingList: MutableList<CategorySettingBean> = ArrayList()



    /**
     * Positions 0–5 hold the fixed entries, with ids equal to their positions, so custom entries
     * start at index 6. For example, two stored custom categories give a list of size 8.
     */
    override fun initData() {

        //数据库存储数据
        categorySettingList.apply {
            add(CategorySettingBean(0, R.mipmap.ic_add, "自定义"))
            add(CategorySettingBean(1, R.mipmap.ic_life, "生活"))
            add(CategorySettingBean(2, R.mipmap.ic_birthday, "生日"))
            add(CategorySettingBean(3, R.mipmap.ic_work, "工作"))
            add(CategorySettingBean(4, R.mipmap.ic_learn, "学习"))
            add(CategorySettingBean(5, R.mipmap.ic_happy, "娱乐"))
            addAll(ScheduleUtils.getCategoryList())
        }
        categorySettingAdapter.setList(categorySettingList)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {

        val parent = findViewById<RelativeLayout>(R.id.rl_category_top)
        // 使用统一的方法设置padding,传递当前activity
        StatusBarHelper.applyTopPadding(this, parent)
        // 如果需要深色状态栏可以再调用
        StatusBarHelper.setDarkStatusBar(this, true)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.finish()
        }

        // 应用包装类
        val rightTitleView = findViewById<TextView>(R.id.tv_right_title)
        // Sends back whatever the companion fields hold, which is the caller's own value unless an
        // item was tapped. The cancel button finishes without setResult, so the caller gets
        // RESULT_CANCELED.
        ClickBinder.bind(rightTitleView, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val intent = Intent()
                intent.putExtra("categoryId", categoryId)
                intent.putExtra("categoryString", categoryString)
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        //初始化日程分类标签布局
        val rvCategory =  this.findViewById<RecyclerView>(R.id.category_setting_recycler)
        rvCategory.layoutManager = GridLayoutManager(this,3)
        rvCategory.adapter = categorySettingAdapter

        categorySettingAdapter.apply {
            //初始化Id及日程描述
            setCategoryId(categoryId)

            //日程分类项目点击监听器
            setOnItemClickListener { adapter, view, position ->
                if (position == 0) {//添加自定义日程分类
                    // The size includes the six fixed entries. A list of 20 still lets an entry be
                    // added, giving 21, and from 21 on adding is refused, so at most 15 custom
                    // entries fit.
                    if (categorySettingList.size > 20) {
                        Toast.makeText(this@SkyCategorySettingActivity, "自定义已达上限", Toast.LENGTH_SHORT).show()
                    } else {
                        customCategoryDialog = CustomCategoryDialog(this@SkyCategorySettingActivity)

                        customCategoryDialog?.setOnSelectButtonListener(object: CustomCategoryDialog.OnSelectButtonListener {
                            override fun sure(category: String) {
                                // The new id is the list size before adding, which is the index
                                // the bean takes once added. With 8 items, the new bean gets id 8
                                // at position 8.
                                val bean = CategorySettingBean(
                                    categorySettingList.size,
                                    R.mipmap.ic_add,
                                    category
                                )
                                //数据库插入自定义日程分类
                                ScheduleUtils.insertCategory(bean)
                                categorySettingList.add(bean)
                                categorySettingAdapter.setList(categorySettingList)
                            }

                        })
                        customCategoryDialog?.show()
                        // This runs as soon as the dialog opens, before the user confirms, so it
                        // only redraws the add tile.
                        categorySettingAdapter.notifyItemChanged(0)
                    }
                } else { //设置点击了的项目的Id，刷新全部
                    // The selection is stored as the grid position, and the text is taken from the
                    // adapter's item at that position.
                    categoryId = position
                    categoryString = categorySettingAdapter.data[position].data
                    categorySettingAdapter.setCategoryId(categoryId)
                    categorySettingAdapter.notifyDataSetChanged()
                }
            }

            //日程标签长按监听器
            setOnItemLongClickListener { adapter, view, position ->
                if (position > 5) {
                    // Only positions above 5, the custom entries, open the rename dialog, so the
                    // six fixed entries cannot be renamed.
                    updateCategoryDialog = UpdateCategoryDialog(
                        this@SkyCategorySettingActivity,
                        categorySettingAdapter.data[position]
                    )

                    updateCategoryDialog?.setOnSelectButtonListener(object: UpdateCategoryDialog.OnSelectButtonListener {
                        override fun sure(category: CategorySettingBean) {
                            ScheduleUtils.updateCategory(
                                category
                            )

                            //重置日程标签列表
                            categorySettingList.clear()
                            // The list is rebuilt from storage so that the renamed text comes from
                            // the saved record, with the fixed six first as in initData.
                            categorySettingList.apply {
                                add(CategorySettingBean(0, R.mipmap.ic_add, "自定义"))
                                add(CategorySettingBean(1, R.mipmap.ic_life, "生活"))
                                add(CategorySettingBean(2, R.mipmap.ic_birthday, "生日"))
                                add(CategorySettingBean(3, R.mipmap.ic_work, "工作"))
                                add(CategorySettingBean(4, R.mipmap.ic_learn, "学习"))
                                add(CategorySettingBean(5, R.mipmap.ic_happy, "娱乐"))
                                addAll(ScheduleUtils.getCategoryList())
                            }
                            // The long-pressed entry also becomes the current selection.
                            categoryId = position
                            categoryString = categorySettingAdapter.data[position].data
                            categorySettingAdapter.setCategoryId(categoryId)
                            categorySettingAdapter.setList(categorySettingList)
                            // Posts the updated bean on the default EventBus for any subscriber
                            // that shows categories.
                            EventBus.getDefault().post(category)
                        }
                    })

                    updateCategoryDialog?.show()
                }
                // Returning false reports the long press as not consumed.
                false
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_category_setting
}
