/*
 * One Gson instance shared by JsonCache's writes and reads and by AdminLauncher.
 */
package com.norbelia.total.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    fun getGson(): Gson = gson

    fun toJson(value: Any?): String = gson.toJson(value)
}
