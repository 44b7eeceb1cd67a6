/*
 * Stores the chosen item's d() value as the TextView's tag and shows that value as an end drawable
 * resource id.
 */
package app.widget

import android.widget.TextView
import xg.o_2

internal class IconSelectCallback(private val textView: TextView) : (o_2<*, *>) -> Unit {
    override fun invoke(p1: o_2<*, *>) {
        textView.tag = p1.d()
        setDrawableEnd(textView, (p1.d() as Number).toInt())
    }
}
