/*
 * The match is exact: "TRUE", "1" or an unset key all give false.
 */
package com.norbelia.total.utils

import com.tencent.mmkv.MMKV

object LoginConfig {
    /** Sign-in is required only when the stored setting "login_required" says "true". */
    fun isLoginEnabled(): Boolean = MMKV.defaultMMKV().decodeString("login_required") == "true"
}
