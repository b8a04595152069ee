/*
 * Holds a label string and whether it is selected; they default to empty and false.
 */
package com.dormevo.memo.strsky.ui.home

class SkyLabelBean {
    var strLabel = ""
    var isSelect = false

    constructor(strLabel: String = "", isSelect: Boolean = false) {
        this.strLabel = strLabel
        this.isSelect = isSelect
    }
}
