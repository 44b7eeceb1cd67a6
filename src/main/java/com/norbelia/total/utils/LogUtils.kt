/*
 * Thin wrappers over android.util.Log; only e uses the fixed tag norbelia, and the others take the
 * caller's tag.
 */
package com.norbelia.total.utils

import android.util.Log

object LogUtils {
    private const val TAG = "norbelia"

    fun debug(tag: String, message: String) = Log.d(tag, message)

    fun w(tag: String, message: String) = Log.w(tag, message)

    fun error(tag: String, message: String) = Log.e(tag, message)

    fun e(message: String) = Log.e(TAG, message)
}
