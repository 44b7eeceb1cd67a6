/*
 * Gives each screen one blocking progress dialog, created on demand and released on dismiss.
 */
package com.norbelia.total.activity.base

import android.app.Dialog
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity

/**
 * Base of every activity: a FragmentActivity with a modal progress for requests.
 */
open class AGBaseActivity : FragmentActivity() {

    private var loading: Dialog? = null

    fun showLoading() {
        // A call while the dialog is showing is ignored, so two calls never stack dialogs;
        // dismissLoading with none open does nothing.
        if (loading?.isShowing == true) return
        loading = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }
}
