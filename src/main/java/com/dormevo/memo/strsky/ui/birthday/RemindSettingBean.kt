package com.dormevo.memo.strsky.ui.birthday

import java.io.Serializable

/**
 * Type 1 or lower gets no reminder; below 9, data counts minutes.
 */
class RemindSettingBean(
    // 这个是 选中的类型，有好多个类目，选中的某一个
    var type: Int = 2,
    // 提前提醒的数值，type= 9 时和 customType 搭配使用
    var data: Int = 0,
    // 从 type= 9 对应分钟时间，有 分钟、小时、天 可供选择
    var customType: Int = 0
) : Serializable
