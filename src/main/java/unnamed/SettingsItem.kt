/*
 * Provides two main-screen pieces: a raised, clickable card showing one line of body text, and a
 * full-width divider with 16 dp side margins and 8 dp vertical margins.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** An entry of the main screen. */
@Composable
fun SettingsItem(text: String, onClick: () -> Unit) {
    // Padding comes before clickable, so the 4 dp margin around the card does not react to taps.
    Card(modifier = Modifier.padding(4.dp).clickable(onClick = onClick), elevation = 2.dp) {
        Text(text = text, modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.body1)
    }
}

/** The header that starts a group of entries. */
@Composable
fun SettingsGroup() {
    Divider(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
}
