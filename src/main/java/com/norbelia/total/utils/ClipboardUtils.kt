/*
 * Writes plain text to the system clipboard and reads it back, and copyAndNotify adds a toast
 * after copying. Empty strings are ignored on write, and reads fall back to an empty string.
 */
package com.norbelia.total.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.norbelia.total.R
import toast.ToastUtils

object ClipboardUtils {

    fun copyToClipboard(context: Context, string: String) {
        if (string.isEmpty()) return

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", string)
        clipboard.setPrimaryClip(clip)
    }

    // 复制到剪切板并提示
    fun copyAndNotify(context: Context, string: String) {
        if (string.isEmpty()) return
        copyToClipboard(context, string)
        // The toast shows only when a copy actually happened, because empty input returns early.
        ToastUtils.show(R.string.S0)
    }

    // 读取剪切板
    fun getClipboardText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip != null && clip.itemCount > 0) {
            // Only the first item is read, and an item without text, such as a URI-only clip,
            // yields an empty string.
            return clip.getItemAt(0).text?.toString() ?: ""
        }
        return ""
    }
}
