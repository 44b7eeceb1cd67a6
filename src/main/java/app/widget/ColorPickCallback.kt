package app.widget

import android.widget.TextView

internal class ColorPickCallback(private val textView: TextView) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        textView.setTextColor(p1)
    }
}
