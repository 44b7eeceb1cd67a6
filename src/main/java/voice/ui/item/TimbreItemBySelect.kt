/*
 * Draws one row of a timbre picker list with the timbre's name and a caption of all its
 * properties. Tapping anywhere in the row passes that timbre back through the callback.
 */
package voice.ui.item

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.norbelia.text.voice.bean.TimbreBaseBean
import ui.compose.spacer

@Composable
fun TimbreItemBySelect(
    timbre: TimbreBaseBean,
    onItemSelect: (TimbreBaseBean) -> Unit
) {

    val context = LocalContext.current

    // clickable is applied after the 16dp padding, so the padding lies outside the tap area and
    // only the padded inner region reacts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clickable { onItemSelect(timbre) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timbre.name,
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 0.dp,
                bottom = 0.dp
            )
        )
        spacer(5.dp)
        // Unlike the screen item, this caption also shows the raw rate and emotions strings
        // unsplit, after type, scene, gender and language.
        Text(
            text = "${timbre.timbreType}/${timbre.scene}/${timbre.getGender(context)}/${timbre.getLanguage(context)}/${timbre.rate}/${timbre.emotions}",
            style = MaterialTheme.typography.caption
        )

    }

}
