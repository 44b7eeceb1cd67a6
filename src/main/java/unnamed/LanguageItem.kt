/*
 * Renders one selectable language entry as a full-width card whose colours and trailing image
 * follow the entry's isSelect flag. Tapping the card hands the same AGUILang object back through
 * the callback, so changing the selection is left to the caller, which must supply updated state
 * for the card to recompose.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.bean.AGUILang

@Composable
fun LanguageItem(language: AGUILang, onClickAGUILang: (AGUILang) -> Unit) {
    // Selected rows use the primary colour, and contentColor below switches to white so both text
    // lines stay readable on it; unselected rows keep the surface and onSurface pair.
    val backgroundColor = if (language.isSelect) {
        MaterialTheme.colors.primary
    } else {
        MaterialTheme.colors.surface
    }
    val contentColor = if (language.isSelect) {
        Color.White
    } else {
        MaterialTheme.colors.onSurface
    }
    // Because padding follows clickable in the chain, the 8 dp and 4 dp gaps sit outside the
    // card's background yet still belong to the tap target.
    Card(modifier = Modifier
        .fillMaxWidth()
        .clickable { onClickAGUILang(language) }
        .padding(horizontal = 8.dp, vertical = 4.dp),
        backgroundColor = backgroundColor
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.padding(16.dp),

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,

                ) {

                Text(
                    text = language.showLangText,
                    color = contentColor,
                    style = MaterialTheme.typography.h6
                )
                // The second line is the locale's display name, rendered in the device's default
                // locale.
                Text(
                    text = language.locale.displayName,
                    color = contentColor,
                    style = MaterialTheme.typography.h6
                )
            }
            if (language.isSelect) {
                Image(
                    painter = painterResource(R.drawable.g),
                    contentDescription = null,
                )
            }
        }
    }
}
