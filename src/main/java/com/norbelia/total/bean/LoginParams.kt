/*
 * A phone number, which may be null, and a numeric area code.
 */
package com.norbelia.total.bean

data class LoginParams(val phone: String?, val areaCode: Int)
