/*
 * Formats epoch-millisecond timestamps with a pattern the caller gives, and exposes an
 * underscore-separated pattern for file names.
 */
package com.norbelia.total.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale

object DateFormatter {

    private var builder = StringBuilder()
    private var formatter = Formatter(builder, Locale.getDefault())
    private var dateTimePattern: String = "yyyy-MM-dd HH:mm:ss"
    private var fileNamePattern: String = "yyyy_MM_dd_HH_mm_ss"
    fun formatTime(value: Long, pattern: String): String {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. It uses the
        // default locale and time zone.
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(Date(value))
    }


    fun getFileNamePattern(): String {
        return fileNamePattern
    }
}
