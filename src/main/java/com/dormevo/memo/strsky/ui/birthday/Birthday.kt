/*
 * Record for one birthday entry, saved as part of a JSON list by BirthdayUtils, where id is the
 * key used for matching.
 */
package com.dormevo.memo.strsky.ui.birthday

data class Birthday(
    var id: Int,
    /**
     * 昵称
     */
    var nickName: String,
    /**
     * 年
     */
    var mYear: Int = 0,
    /**
     * 月
     */
    var mMonth: Int = 0,
    /**
     * 日
     */
    var mDay: Int = 0,
    /**
     * 选中的日期集合
     */
    var days: MutableList<Int> = ArrayList(),
    /**
     * 是否农历
     */
    var isLunar: Boolean = false,
    /**
     * 生日日期不显示年份
     */
    var isGoneYear: Boolean = false,
    /**
     * 是否被选中
     */
    var isSelected: Boolean = false,
    /**
     * 是否显示过
     */
    var iShowed: Boolean = false
) {

    /**
     * Lists every constructor field in declaration order, with nickName wrapped in single quotes.
     */
    override fun toString(): String {
        return "Birthday(id=$id, nickName='$nickName', mYear=$mYear, mMonth=$mMonth, mDay=$mDay, days=$days, " +
                "isLunar=$isLunar, isGoneYear=$isGoneYear, isSelected=$isSelected, iShowed=$iShowed)"
    }
}
