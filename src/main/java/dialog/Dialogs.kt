/*
 * Wraps AlertDialog.Builder in a chaining builder for confirm dialogs: OK runs the action, Cancel
 * only dismisses, and show builds and displays the result.
 */
package dialog

import android.app.AlertDialog
import android.content.Context

object Dialogs {
    /** A confirm dialog: [title], [content], and OK runs the action. */
    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun setConfirm(title: String, content: String, onConfirm: () -> Unit): Builder {
            builder.setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
                .setNegativeButton(android.R.string.cancel, null)
            return this
        }

        fun show(): AlertDialog = builder.show()
    }
}
