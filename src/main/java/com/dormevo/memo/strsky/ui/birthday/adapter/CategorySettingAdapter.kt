/*
 * Draws each category bean's icon resource and name into a tile, choosing the select or normal
 * background by comparing the bean's id with the stored category id.
 */
package com.dormevo.memo.strsky.ui.birthday.adapter

import com.dormevo.memo.strsky.R
import com.dormevo.memo.strsky.ui.birthday.CategorySettingBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Category tiles with icon and name; the tile whose id is the chosen category id is highlighted.
 */
class CategorySettingAdapter : BaseQuickAdapter<CategorySettingBean, BaseViewHolder>(
    R.layout.new_item_category) {

    /**
     * With -1, no tile is highlighted unless a bean has the id -1.
     */
    private var categoryId = -1

    fun setCategoryId(categoryId: Int) {
        // This only stores the id; tiles already drawn change only when they are next bound.
        this.categoryId = categoryId
    }

    override fun convert(holder: BaseViewHolder, item: CategorySettingBean) {
        holder.setImageResource(R.id.iv_category_icon, item.imageString)
        holder.setText(R.id.tv_category_name, item.data)
        holder.setBackgroundResource(
            R.id.ll_category_item,
            if (item.id == categoryId) R.drawable.bg_center_select_shape else R.drawable.bg_center_normal_rect_shape
        )
    }
}
