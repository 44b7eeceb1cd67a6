/*
 * Adds click behaviour to TextViews. One click handler opens GallerySelectIconDialog and writes
 * the chosen icon back through IconSelectCallback. Another opens a colour picker seeded with the
 * current text colour and applies the choice through ColorPickCallback. setDrawableEnd and
 * getDrawableOrNull turn a resource id into a sized end drawable, treating 0 as no drawable.
 */
package app.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norbelia.total.image.sample.widget.GallerySelectIconDialog
import f6.c_2
import g6.b_2

fun parseIntOrDefault(value: Any?, action: () -> Int): Int {
    // value.toString() turns null into "null", which fails to parse, so null falls back to
    // action(); "42" gives 42, while "4.2" also falls back.
    val number = value.toString().toIntOrNull()
    if (number != null) return number
    return action()
}

fun clickSelectIcon(view: TextView ) {
    view.setOnClickListener {
        showIconDialog(view,it)
    }
}

private fun showIconDialog(textView: TextView, v: View) {
    GallerySelectIconDialog.show(textView.context,IconSelectCallback(textView))
}

fun setDrawableEnd(view: TextView, resId: Int) {
    var drawable = getDrawableOrNull(view.context, resId)
    if (drawable != null) {
        // setCompoundDrawables uses the drawable's own bounds, so they are fixed here to
        // (1,1)-(50,50), a 49-pixel square.
        drawable.setBounds(1, 1, 50, 50)
    }
    // A null drawable, for example from resId 0, removes any existing end drawable.
    view.setCompoundDrawables(null, null, drawable, null)
}

fun getDrawableOrNull(context: Context, resId: Int): Drawable? {
    return if (resId == 0) null else ContextCompat.getDrawable(context, resId)
}


fun clickShowColorPicker(view: TextView) {
    view.setOnClickListener {
        onColorPickerClick(view, it)
    }
}

/**
 * 点击显示颜色选择器
 */
private fun onColorPickerClick(textView: TextView, v: View) {
    showColorPicker(textView.context, textView.currentTextColor,ColorPickCallback(textView))
}

fun showColorPicker(context: Context, currentTextColor: Int, action: (Int) -> Unit) {
    // The dialog is titled ColorPicker, starts at currentTextColor, and its OK button forwards the
    // picked colour to onColorPicked.
    val build = b_2.l(context)
        .j("ColorPicker")
        .g(currentTextColor)
        .k(c_2.c_3.FLOWER)
        .c(12)
        .i(android.R.string.ok) { dialog, selectedColor, allColors ->
            onColorPicked(action, dialog, selectedColor, allColors)
        }
        .b()

    build.show()

}

private fun onColorPicked(action: (Int) -> Unit, dialog: DialogInterface?, selectedColor: Int, allColors: Array<Int?>?) {
    // Only selectedColor reaches action; dialog and allColors are ignored.
    action(selectedColor)

}
