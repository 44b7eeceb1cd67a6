/*
 * Every entry point ends in showText: resource ids are resolved through the application context,
 * the short duration is the default, and only showLongToast asks for the long one.
 */
package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import appcontext.AppContextHolder

/**
 * Toasts from anywhere: the application context, shown on the main thread.
 */
object ToastUtils {
    fun showToast(@StringRes res: Int) = showText(AppContextHolder.getContext().getString(res))

    fun showResource(@StringRes res: Int) = showToast(res)

    fun show(@StringRes res: Int) = showToast(res)

    fun showLongToast(@StringRes res: Int) =
        showText(AppContextHolder.getContext().getString(res), Toast.LENGTH_LONG)

    fun showToastText(text: String) = showText(text)

    fun showString(text: String) = showText(text)

    fun showText(text: String, duration: Int = Toast.LENGTH_SHORT) {
        val show = { Toast.makeText(AppContextHolder.getContext(), text, duration).show() }
        // Off the main thread the toast is posted to a main-looper handler, so it shows later and
        // the caller returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
    }
}
