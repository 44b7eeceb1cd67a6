/*
 * Shows a loading indicator until the timbre data is set, then the timbre list; reading data.value
 * here recomposes the screen when it changes.
 */
package app.tts.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.norbelia.text.voice.bean.TimbreBaseBean
import com.norbelia.text.voice.bean.TimbreBean
import loading.LoadingIndicator
import timbre.list.TimbreList

@Composable
fun TimbreListScreen(data: MutableState<TimbreBean?>, onItemSelect: (TimbreBaseBean) -> Unit) {
    if (data.value == null) {
        LoadingIndicator()
    } else {
        TimbreList(data = data.value!!, onItemSelect = onItemSelect)
    }
}
