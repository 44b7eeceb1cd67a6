/*
 * Renders a text button that shows the caller's current selection and opens a dropdown listing
 * every item; picking one passes it to the callback and closes the menu. The menu's open flag is
 * local, but the shown value changes only when the caller passes a new selectedItem.
 */
package ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

@Composable
fun select(items: List<String>, selectedItem: String, onSelectionChange: (String) -> Unit) {
    // Remembered so that the open flag survives recomposition instead of resetting to false.
    var expanded by remember {
        mutableStateOf(false)
    }

    Row(verticalAlignment = Alignment.Top) {
        // Dismissing the menu, such as by tapping outside it, closes it without reporting a
        // selection.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEach { item ->
                DropdownMenuItem(onClick = {
                    onSelectionChange(item)
                    expanded = false
                }) {
                    Text(item)
                }
            }
        }
        TextButton(onClick = { expanded = true }) {
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text(selectedItem)
                Icon(Icons.Default.ArrowDropDown, null, tint = MaterialTheme.colors.primary)
            }
        }
    }
}
