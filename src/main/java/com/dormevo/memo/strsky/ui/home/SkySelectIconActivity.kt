/*
 * Shows a four-column grid of six fixed note icons. Tapping one returns its SkyIconBean to the
 * caller under the extra "iconBean" with result code 1001, then closes the screen.
 */
package com.dormevo.memo.strsky.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.base.BaseSkyActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 选择笔记图标，结果码 1001，数据放在 "iconBean"
 */
class SkySelectIconActivity : BaseSkyActivity() {

    private val iconAdapter = object : BaseQuickAdapter<SkyIconBean, BaseViewHolder>(R.layout.new_item_icon) {
        override fun convert(holder: BaseViewHolder, item: SkyIconBean) {
            holder.setImageResource(R.id.iv_icon, item.iconId)
        }
    }

    override fun setLayoutId(): Int = R.layout.new_activity_select_icon

    override fun initView(savedInstanceState: Bundle?) {
        val rvIcon = findViewById<RecyclerView>(R.id.rv_icon)
        // Four icons per row puts the six icons on two rows: four and two.
        rvIcon.layoutManager = GridLayoutManager(this, 4)
        rvIcon.adapter = iconAdapter
        iconAdapter.setOnItemClickListener { _, _, position ->
            setResult(1001, Intent().putExtra("iconBean", iconAdapter.data[position]))
            finish()
        }
    }

    override fun initData() {
        // The grid positions 0 to 5 follow this list's order, and the click handler above relies
        // on that order.
        iconAdapter.setList(
            listOf(
                SkyIconBean(R.mipmap.ic_happy),
                SkyIconBean(R.mipmap.ic_learn),
                SkyIconBean(R.mipmap.ic_life),
                SkyIconBean(R.mipmap.ic_work),
                SkyIconBean(R.mipmap.ic_birthday),
                SkyIconBean(R.mipmap.icon_book)
            )
        )
    }
}
