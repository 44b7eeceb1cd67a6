// Stand-in for MMKV (served only with native libraries for phones): the same calls over SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

class MMKV private constructor(private val preferences: SharedPreferences) {

    fun decodeString(key: String): String? = preferences.getString(key, null)

    fun decodeString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun encode(key: String, value: Boolean): Boolean = preferences.edit().putBoolean(key, value).commit()

    fun removeValueForKey(key: String) {
        preferences.edit().remove(key).commit()
    }

    companion object {
        /**
         * Works without MMKV.initialize, which the real MMKV needs first or defaultMMKV throws.
         */
        @JvmStatic
        fun defaultMMKV(): MMKV =
            MMKV(AppContextHolder.getContext().getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
    }
}
