/*
 * Holds one note's data for a BaseRecyclerViewAdapterHelper multi-type list, where itemType, fixed
 * at construction, selects the row layout. The mutable fields carry the note's color, icon, text,
 * label and an optional list of QDBean entries.
 */
package com.dormevo.memo.strsky.ui.home

import com.chad.library.adapter.base.entity.MultiItemEntity

class SkyNoteDaoBean(override val itemType: Int) : MultiItemEntity {
    var id = 0
    var time = 0L
    var days = 0
    /**
     * colorBean, iconBean and qd stay null until set.
     */
    var colorBean: SkyColorBean? = null
    var iconBean: SkyIconBean? = null
    var noteTitle: String = ""
    var isZD = false
    var isComplate = false
    var noteContent: String = ""
    var qd: List<QDBean>? = null
    var createTime: Long = 0
    var noteLabel: String = ""

    /**
     * Pairs one text entry with an isDui flag, which default to empty and false.
     */
    class QDBean {
        var qdContent = ""
        var isDui = false

        constructor(qdContent: String = "", isDui: Boolean = false) {
            this.qdContent = qdContent
            this.isDui = isDui
        }
    }
}
