/*
 * Keeps the logged-in user's parameters under the key AG_LOGIN_PARAMS through JsonCache, and
 * derives login state from them. A user counts as logged in exactly when the stored phone is
 * non-empty. clearLoginParams removes that key directly from the default MMKV instance.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.LoginParams
import com.tencent.mmkv.MMKV

object LoginCache {
    fun isLoggedIn(): Boolean {
        return getPhone().isNotEmpty()
    }

    fun getPhone(): String {
        val loginParams = getLoginParams()
        return loginParams?.phone ?: ""
    }

    fun getAreaCode(): Int {
        val loginParams = getLoginParams()
        // With nothing stored, the area code falls back to 0.
        return loginParams?.areaCode ?: 0
    }

    fun clearLoginParams() {
        val kv = MMKV.defaultMMKV()
        // After this, getLoginParams returns whatever JsonCache gives for a missing key, and
        // isLoggedIn is false whenever getPhone finds no phone.
        kv.removeValueForKey("AG_LOGIN_PARAMS")
    }

    fun getLoginParams(): LoginParams? {
        return JsonCache.get(
            key = "AG_LOGIN_PARAMS",
            clazz = LoginParams::class.java
        )
    }

    fun saveLoginParams(loginParams: LoginParams) {
        JsonCache.put(key = "AG_LOGIN_PARAMS", value = loginParams)
    }
}
