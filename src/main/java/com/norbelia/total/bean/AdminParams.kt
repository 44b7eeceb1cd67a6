package com.norbelia.total.bean

/** The parameters the app's admin server hands down. */
data class AdminParams(val integral_switch: Int = 0, val alias: String? = null, val policy_url: String? = null)
