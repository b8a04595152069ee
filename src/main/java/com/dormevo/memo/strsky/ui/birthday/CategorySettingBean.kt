/*
 * Serializable category option holding an icon resource id, a label and a checked state.
 */
package com.dormevo.memo.strsky.ui.birthday

import com.dormevo.memo.strsky.R
import java.io.Serializable

class CategorySettingBean(
    var id: Int = 0,
    // 图片资源id
    var imageString: Int = R.mipmap.ic_add,
    var data: String = "自定义",
    var isChecked: Boolean = false
) : Serializable
