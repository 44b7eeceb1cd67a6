/*
 * Holds three composable lambdas, each drawing a 15 dp spacer and taking a LazyItemScope receiver
 * so it can be passed directly as lazy layout item content.
 */
package timbre.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Spacer items shared by the example list's lazy layouts.
object ExampleListSingletons {
    /**
     * Kept as a val, so every use shares one lambda instance rather than creating a new one per
     * composition.
     */
    val widthSpacerItemOne: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(15.dp))
    }

    /**
     * Draws the same 15 dp horizontal gap as widthSpacerItemOne, but as a distinct instance.
     */
    val widthSpacerItemTwo: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.width(15.dp))
    }

    /**
     * Sets height only, so it adds vertical space.
     */
    val heightSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(15.dp))
    }
}
