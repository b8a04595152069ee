/*
 * Holds one commemoration day: a date, a list of day values and state flags. CommemorationDayUtils
 * saves and loads it as part of one JSON list.
 */
package com.dormevo.memo.strsky.ui.birthday

data class CommemorationDay(
    var id: Int,
    var nickName: String,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var days: MutableList<Int> = mutableListOf(),
    var isLunar: Boolean = false,
    var isGoneYear: Boolean = false,
    var isSelected: Boolean = false,
    var iShowed: Boolean = false,
    ) {

    /**
     * Prints under the label Birthday and lists every constructor field in declaration order.
     */
    override fun toString(): String {
        return "Birthday(id=$id, nickName='$nickName', mYear=$mYear, mMonth=$mMonth, mDay=$mDay, days=$days, isLunar=$isLunar, isGoneYear=$isGoneYear, isSelected=$isSelected, iShowed=$iShowed)"
    }
}
