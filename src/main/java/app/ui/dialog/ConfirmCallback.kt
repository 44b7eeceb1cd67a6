/*
 * Adapts two lambdas to DialogCallback: onSuccess runs on affirm, onFail on cancel.
 */
package app.ui.dialog

import dialog.DialogCallback

class ConfirmCallback(private val onSuccess: () -> Unit, private val onFail: () -> Unit) :
    DialogCallback {
    override fun onAffirm() {
        onSuccess()
    }

    override fun onCancel() {
        onFail()
    }
}
