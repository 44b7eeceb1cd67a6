package com.norbelia.total.bean

/**
 * The server's envelope; code 20000 is success.
 */
data class NetResponse(val code: Int, val message: String, val data: Any?)
