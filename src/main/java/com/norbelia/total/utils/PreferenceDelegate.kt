/*
 * Backs a Float property with the default SharedPreferences through Kotlin's by delegation; with
 * nothing stored under key, reads return default.
 */
package com.norbelia.total.utils

import android.preference.PreferenceManager
import appcontext.AppContextHolder
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Float kept in the default SharedPreferences under [key].
 */
class PreferenceDelegate(private val key: String, private val default: Float) : ReadWriteProperty<Any?, Float> {
    /**
     * A getter, so the context is fetched on every access; AppContextHolder must be initialised
     * before the first read or write.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())

    override fun getValue(thisRef: Any?, property: KProperty<*>): Float = preferences.getFloat(key, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) =
        preferences.edit().putFloat(key, value).apply()
}
