package com.dormevo.memo.strsky.bean

/** One feedback: the text the user wrote. */
data class SkyFeedbackBean(val content: String)
