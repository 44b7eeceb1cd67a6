/*
 * Keeps values in the default MMKV as Gson JSON strings.
 */
package com.norbelia.total.utils

import com.tencent.mmkv.MMKV

/** Objects kept as JSON in MMKV. */
object JsonCache {
    fun put(key: String, value: Any?) {
        MMKV.defaultMMKV().encode(key, GsonUtils.toJson(value))
    }

    fun <T> get(key: String, clazz: Class<T>): T? {
        val json = MMKV.defaultMMKV().decodeString(key)
        // A missing key gives null; put(key, null) stores the JSON null, which also reads back as
        // null.
        if (json.isNullOrEmpty()) return null
        return GsonUtils.getGson().fromJson(json, clazz)
    }
}
