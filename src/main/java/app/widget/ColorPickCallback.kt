/*
 * Function object that sets a TextView's text colour to each colour int it is given.
 */
package app.widget

import android.widget.TextView

internal class ColorPickCallback(private val textView: TextView) : (Int) -> Unit {
    override fun invoke(color: Int) {
        textView.setTextColor(color)
    }
}
