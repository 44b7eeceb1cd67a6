/*
 * Holds one application-wide Context for code that has none. init must run before getContext, or
 * the lateinit read throws.
 */
package appcontext

import android.content.Context

/**
 * The application context for static helpers; MyApp sets it in onCreate.
 */
object AppContextHolder {
    private lateinit var appContext: Context

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = appContext
}
