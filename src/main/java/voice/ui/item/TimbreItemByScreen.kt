/*
 * Shows a chosen timbre as a button with its name, a caption of its properties, and two selectors
 * for emotion and rate. The selectors start from the values held in the view model's timbre state.
 * Each pick updates the local state and then pushes the same value to the view model. The caller
 * decides what tapping the name does.
 */
package voice.ui.item

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.norbelia.text.voice.bean.TimbreBaseBean
import com.norbelia.text.voice.viewmodel.TTSTextViewModel
import ui.compose.select
import ui.compose.spacer

@Composable
fun TimbreItemByScreen(
    viewModel: TTSTextViewModel,
    timbre: TimbreBaseBean,
    onSelectName: () -> Unit
) {

    val context = LocalContext.current
    // remember has no key, so the view model values (or the "8K" and "中性" fallbacks when the state
    // is null) are read only on first composition, and later changes to the view model do not
    // reset these selections.
    val rateState =
        remember { mutableStateOf(viewModel.timbreState.value?.currentRate ?: "8K") }
    val emotionState =
        remember { mutableStateOf(viewModel.timbreState.value?.currentEmotions ?: "中性") }

    TextButton(
        onClick = onSelectName,
    ) {
        Text(
            text = timbre.name,
            style = MaterialTheme.typography.body1,
        )

    }

    spacer(5.dp)
    // The caption joins type, scene, gender and language with "/"; gender and language are
    // resolved through the Android context.
    Text(
        text = "${timbre.timbreType}/${timbre.scene}/${timbre.getGender(context)}/${timbre.getLanguage(context)}",
        style = MaterialTheme.typography.caption,
    )
    spacer(5.dp)
    // The emotion options come from splitting the timbre's emotions string on "、"; if that string
    // has no separator it gives a single option.
    select(
        items = timbre.emotions.split("、"),
        selectedItem = emotionState.value,
        onSelectionChange = {
            emotionState.value = it
            viewModel.setEmotion(it)
        },
    )

    spacer(5.dp)
    // Rate options come from splitting the rate string on "/", for example "8K/16K" gives two
    // options.
    select(
        items = timbre.rate.split("/"),
        selectedItem = rateState.value,
        onSelectionChange = {
            rateState.value = it
            viewModel.setTimbreRate(it)
        },
    )

}
