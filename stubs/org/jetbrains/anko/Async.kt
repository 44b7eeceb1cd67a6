// Stand-in for the Anko helper library (org.jetbrains.anko, not served): the two calls the app makes.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs [block] on the main thread, with this context as its receiver. */
fun Context.runOnUiThread(block: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post { block() }
}

/** Runs [task] on a background thread. */
fun <T> T.doAsync(task: T.() -> Unit) {
    // A new thread per call and no Future, unlike Anko's executor-backed doAsync.
    Thread { task() }.start()
}
