/*
 * Shows a row of three single-choice filters (gender, scene, emotion) above a scrolling list of
 * the timbres in the bean that pass every active filter. The three choices live in remembered
 * state, and changing one makes the filtered list be computed again and redrawn. Each filter is
 * off while its choice equals the shared "all" resource string, and items are handed to the caller
 * through onItemSelect.
 */
package timbre.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.norbelia.text.voice.R
import com.norbelia.text.voice.bean.TimbreBaseBean
import com.norbelia.text.voice.bean.TimbreBean

import ui.compose.select
import voice.ui.item.TimbreItemBySelect

@Composable
fun TimbreList(
    data: TimbreBean,
    onItemSelect: (TimbreBaseBean) -> Unit,
) {
    val context = LocalContext.current
    // Option that disables a filter; always placed first in each list
    val all = context.getString(R.string.c)
    // Built again whenever a new data bean arrives.
    val scenes = remember(data) {
        // toMutableList gives a new list, so inserting "all" leaves the bean's own list as it is;
        // an empty list becomes just ["all"].
        data.uniqueRecommendedScenes.toMutableList()
            .apply {
                // Only the head is checked, so a list that already starts with "all" gets no
                // second copy.
                if (this.getOrNull(0) != all) {
                    this.add(0, all)
                }
            }
    }
    // Built again on every recomposition; gender matches by string equality against what
    // getGender(context) returns.
    val sex = listOf(all, context.getString(R.string.I), context.getString(R.string.n0))
    val emotions = remember(data) {
        data.uniqueEmotions.toMutableList()
            .apply {
                if (this.getOrNull(0) != all) {
                    this.add(0, all)
                }
            }
    }

    // No remember key, so a choice survives a new data bean and may name a scene or emotion the
    // new data lacks, which leaves the list empty.
    var selectedSex by remember { mutableStateOf(all) }
    var selectedScene by remember { mutableStateOf(all) }
    var selectedEmotion by remember { mutableStateOf(all) }

    // Keyed on the data and the three selections, so the list is refiltered when either changes.
    val filteredData = remember(
        data,
        selectedSex,
        selectedScene,
        selectedEmotion,
    ) {
        data.data.filter {
            // A filter rejects only when it is set and does not match; e.g. sex "all", scene
            // "news", emotion "all" keeps just items whose scene is "news".
            val rejectedBySex = selectedSex != all && it.getGender(context) != selectedSex
            val rejectedByScene = selectedScene != all && it.scene != selectedScene
            // Emotions is a collection per item, so membership is tested instead of equality.
            val rejectedByEmotion = selectedEmotion != all && !it.emotions.contains(selectedEmotion)

            !rejectedBySex && !rejectedByScene && !rejectedByEmotion
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyRow {
            item {
                select(
                    items = sex,
                    selectedItem = selectedSex,
                    onSelectionChange = {
                        selectedSex = it
                    },
                )
                // Sits only after the gender selector, so the gap appears only between it and the
                // scene selector.
                Spacer(modifier = Modifier.width(10.dp))
            }
            item {
                select(
                    items = scenes,
                    selectedItem = selectedScene,
                    onSelectionChange = {
                        selectedScene = it
                    },
                )
            }
            item {
                select(
                    items = emotions,
                    selectedItem = selectedEmotion,
                    onSelectionChange = {
                        selectedEmotion = it
                    },
                )
            }
        }

        LazyColumn {
            items(
                items = filteredData,
            ) {
                // The caller's callback is passed through unchanged for each row.
                TimbreItemBySelect(
                    timbre = it,
                    onItemSelect = onItemSelect,
                )
            }
        }

    }

}
