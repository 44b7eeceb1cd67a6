/*
 * Adapts a plain lambda to DialogCallback, running it on affirm.
 */
package app.ui.dialog

import dialog.DialogCallback

class ClickCallback(private val click: () -> Unit) : DialogCallback {
    override fun onAffirm() {
        click()
    }
}
