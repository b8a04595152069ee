/*
 * Holds one color choice as plain Int ids and a resource value, plus a selection flag that may be
 * null, all set through the single constructor.
 */
package com.dormevo.memo.strsky.ui.home

class SkyColorBean {

    var id = 0
    var colorRadisId = 0
    var colorBgId = 0
    var isSelector: Boolean? = false
    var colorResource = 0

    /**
     * isSelector defaults to false when omitted, but callers may still pass null.
     */
    constructor(id: Int, colorRadisId: Int, colorBgId: Int, colorResource: Int, isSelector: Boolean? = false) {
        this.id = id
        this.colorRadisId = colorRadisId
        this.colorBgId = colorBgId
        this.colorResource = colorResource
        this.isSelector = isSelector
    }
}
