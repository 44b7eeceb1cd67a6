/*
 * Wraps the platform AlertDialog.Builder so callers give the title, message and buttons as string
 * resources and plain lambdas. Each button lambda ignores the dialog and the index that the
 * platform listener passes.
 */
package alert

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes

/**
 * The platform AlertDialog with lambda buttons.
 */
class AlertDialogBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun setTitle(@StringRes title: Int) {
        builder.setTitle(title)
    }

    fun setMessage(@StringRes message: Int) {
        builder.setMessage(message)
    }

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun setPositiveButton(@StringRes text: Int, onClick: () -> Unit) {
        builder.setPositiveButton(text) { _, _ -> onClick() }
    }

    fun setNegativeButton(@StringRes text: Int, onClick: () -> Unit) {
        builder.setNegativeButton(text) { _, _ -> onClick() }
    }

    fun setOnDismissListener(onDismiss: () -> Unit) {
        builder.setOnDismissListener { onDismiss() }
    }

    /**
     * show() builds and displays the dialog in one step. Setters called on this wrapper afterwards
     * change only the builder, not the dialog already on screen.
     */
    fun show(): AlertDialog = builder.show()
}
