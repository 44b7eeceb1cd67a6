/*
 * Inserts an empty square gap whose width and height both equal size, one dp by default.
 */
package ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun spacer(size: Dp = 1.dp) {
    Spacer(Modifier.size(size))
}
