package com.dormevo.memo.strsky.ui.home

/**
 * 笔记编辑结果回调，type 为 "add_note" 或 "delete_note"
 */
interface SkyEditNoteInterface {
    fun edit(type: String)
}
