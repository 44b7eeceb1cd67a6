/*
 * Draws one tappable example card that shows an entry's title above its content and hands every
 * tap to the caller's callback.
 */
package voice.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.norbelia.text.voice.bean.TTSExampleEntry

@Composable
fun ExampleListItem(
    data: TTSExampleEntry,
    onClickItem: () -> Unit,
) {
    // Modifier order sets the layout: the first 8dp padding is a margin outside the surface
    // background, clickable comes after clip so its ripple is cut to the rounded corners, and the
    // last 8dp padding spaces the text inside the tappable area.
    ListItem(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .background(MaterialTheme.colors.surface)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClickItem)
            .padding(8.dp),
        text = {
            Text(
                text = data.title,
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h6
            )
        },
        secondaryText = {
            Text(
                text = data.content,
                style = MaterialTheme.typography.body2
            )
        }
    )
}
