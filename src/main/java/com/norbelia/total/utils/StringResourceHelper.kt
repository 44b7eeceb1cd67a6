/*
 * Picks a random string resource whose name is a prefix followed by a number.
 */
package com.norbelia.total.utils

import android.content.Context
import kotlin.random.Random

object StringResourceHelper {

    /**
     * 根据前缀和随机后缀获取字符串资源。
     *
     * @param prefix 字符串资源名的前缀
     * @param index 后缀的起始值
     * @param group 随机后缀的取值个数
     * @return 返回对应的字符串资源
     */
    fun getIndexedString(
        context: Context,
        prefix: String,
        index: Int = 1,
        group: Int = 10
    ): String {
        // Random.nextInt(group) returns 0..group-1, so the suffix ranges over
        // index..index+group-1. With the defaults, the prefix "tip" resolves to one of
        // tip1..tip10. group must be positive or nextInt throws. An unknown name gives identifier
        // 0, and getString then throws Resources.NotFoundException.
        val suffix = Random.nextInt(group) + index
        val identifier = context.resources.getIdentifier(
            prefix + suffix,
            "string",
            context.packageName
        )
        return context.getString(identifier)
    }
}
