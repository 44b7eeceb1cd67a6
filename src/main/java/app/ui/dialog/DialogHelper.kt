/*
 * Builds and shows dialogs through DialogBuilder, filling in a shared default icon and default
 * button labels that are read from resources on each call. The alert variants show only a positive
 * button and are cancelable. The confirm variants add a negative button and do not call
 * setCancelable, so they keep the builder's own setting. The lambda variants wrap their handlers
 * in ClickCallback or ConfirmCallback, while the Callback variants pass a caller-supplied,
 * possibly null, DialogCallback straight through.
 */
package app.ui.dialog

import android.content.Context
import com.norbelia.total.R
import dialog.DialogBuilder
import dialog.DialogCallback

object DialogHelper {
    /**
     * Empty title and text are passed to the builder as given; click runs only when the positive
     * button is affirmed.
     */
    fun showAlert(
        context: Context,
        icon: Int = R.drawable.m,
        title: String = "",
        text: String = "",
        affirmText: String = context.getString(R.string.d5),
        click: () -> Unit,
    ) {
        DialogBuilder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(affirmText)
            .setCancelable(true)
            .setCallback(ClickCallback(click))
            .show()
    }

    fun showAlertCallback(
        context: Context,
        icon: Int = R.drawable.m,
        title: String = "",
        text: String = "",
        affirmText: String = context.getString(R.string.d5),
        callback: DialogCallback? = null,
    ) {
        DialogBuilder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(affirmText)
            .setCancelable(true)
            .setCallback(callback)
            .show()
    }

    fun showConfirm(
        context: Context,
        icon: Int = R.drawable.m,
        title: String = "",
        content: String = "",
        affirmText: String = context.getString(R.string.d5),
        cancelText: String = context.getString(R.string.c5),
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {},
    ) {
        DialogBuilder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(affirmText)
            .setNegativeButton(cancelText)
            .setCallback(ConfirmCallback(onSuccess, onFail))
            .show()
    }

    /**
     * Shows the same dialog as showConfirm, but takes a DialogCallback directly so the caller
     * handles affirm and cancel.
     */
    fun showConfirmCallback(
        context: Context,
        icon: Int = R.drawable.m,
        title: String = "",
        content: String = "",
        affirmText: String = context.getString(R.string.d5),
        cancelText: String = context.getString(R.string.c5),
        callback: DialogCallback? = null,
    ) {
        DialogBuilder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(affirmText)
            .setNegativeButton(cancelText)
            .setCallback(callback)
            .show()
    }
}
