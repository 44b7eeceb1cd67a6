/*
 * Loads a drawable resource and tints it with a color resource, returning null when the drawable
 * can't be loaded.
 */
package com.norbelia.total.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {
    fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)

        drawable?.let {
            it.mutate() // 确保修改不会影响原资源
            // The color resource is resolved to a color int first, because setTint takes a color
            // value, not a resource id.
            DrawableCompat.setTint(
                it,
                ContextCompat.getColor(context, colorRes))
        }

        return drawable
    }
}
