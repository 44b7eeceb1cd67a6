/*
 * A TextView made from XML through its two-argument constructor; setListener simply forwards to
 * setOnClickListener.
 */
package lib.common.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** An entry of the About screen. */
class AboutItemView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setListener(listener: OnClickListener) = setOnClickListener(listener)
}
