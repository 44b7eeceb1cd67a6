/*
 * Frames the main screen by nesting the Material theme, a surface and a column, so the app-name
 * title bar sits on top and the caller's content is laid out beneath it.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norbelia.total.R

/**
 * The main screen's frame: the app's name on top, then [content].
 */
@Composable
fun AGMainScreen(content: @Composable () -> Unit) {
    MaterialTheme {
        Surface {
            Column {
                TopAppBar(title = { Text(stringResource(R.string.app_name)) })
                content()
            }
        }
    }
}
