/*
 * Converts dp to pixels using the display density and reports the full screen size. Screen size
 * comes from WindowMetrics on Android 11 and later and from real display metrics before that. The
 * one-argument dpToPx takes its context from AppContextHolder.
 */
package com.norbelia.total.utils

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import appcontext.AppContextHolder

object DisplayUtils {
    fun dpToPx(context: Context, dp: Int): Int {
        val density: Float = getDensity(context)
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    fun dpToPx(dp: Int): Int {
        return dpToPx(AppContextHolder.getContext(), dp)
    }

    fun getDensity(context: Context): Float {
        return getDisplayMetrics(context).density
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The bounds are those of the current window, so in multi-window mode this is the
            // window's height rather than the whole panel's.
            wm.currentWindowMetrics.bounds.height()
        } else {
            val dm = DisplayMetrics()
            // getRealMetrics includes the system bars, unlike getMetrics used in
            // getDisplayMetrics.
            wm.defaultDisplay.getRealMetrics(dm)
            dm.heightPixels
        }
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wm.currentWindowMetrics.bounds.width()
        } else {
            val dm = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(dm)
            dm.widthPixels
        }
    }
}
