package com.dormevo.memo.strsky.bean

/** The feedback server's answer: its code (200 when stored), message and data. */
data class SkyFeedResultBean(val code: Int, val message: String, val data: String)
