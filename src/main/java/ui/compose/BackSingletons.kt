/*
 * Holds composable lambdas in an object, so each is built once and callers can pass the same
 * instance on every recomposition.
 */
package ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas used by the back bar.
 */
object BackSingletons {
    val firstEmptyRowContent: @Composable RowScope.() -> Unit = {}

    val secondEmptyRowContent: @Composable RowScope.() -> Unit = {}

    /**
     * A null content description marks the arrow as decorative, so accessibility services skip it.
     */
    val backIcon = @Composable {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}
