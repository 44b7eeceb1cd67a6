/*
 * Frames a screen in the Material theme: a column with a top bar carrying the title, an optional
 * back button and the BackSingletons actions, then the content below.
 */
package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import ui.compose.BackSingletons

/**
 * A top bar with [title] and, when [showBack], a back button that calls [onBack]; then [content].
 */
@Composable
fun AGBack(title: String, showBack: Boolean, onBack: () -> Unit, content: @Composable () -> Unit) {
    MaterialTheme {
        Surface {
            Column {
                // A null navigationIcon removes the icon slot entirely, so without a back button
                // the title sits at the start of the bar.
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = if (showBack) {
                        { IconButton(onClick = onBack, content = BackSingletons.backIcon) }
                    } else null,
                    actions = BackSingletons.firstEmptyRowContent,
                )
                content()
            }
        }
    }
}
