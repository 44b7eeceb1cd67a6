package timbre.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norbelia.text.voice.bean.LocalTTSTextBean
import com.norbelia.text.voice.bean.TTSExampleEntry
import voice.ui.item.ExampleListItem

/**
 * stickyHeader is experimental, hence the opt-in. tabTitles must not be empty, because the content
 * lookup reads tabTitles[selectedIndex] and the index starts at 0.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ExampleList(
  tabTitles: List<LocalTTSTextBean>, navController: NavController
) {
  // Index of the selected tab, kept across recompositions.
  var selectedIndex by remember { mutableIntStateOf(0) }

  // The top-level LazyColumn contains all vertically scrolling items.
  LazyColumn {
    // 1. The tab bar is a sticky header.
    stickyHeader {
      // The opaque background keeps list rows that scroll under the pinned header from showing
      // through it.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .background(MaterialTheme.colors.background)
          .padding(8.dp)
      ) {
        LazyRow(
          modifier = Modifier.fillMaxWidth()
        ) {
          // Add a spacer at the beginning for leading padding.
          item {
            Spacer(modifier = Modifier.width(8.dp))
          }
          // The tab items.
          itemsIndexed(tabTitles) { index, tabTitle ->
            val isSelected = selectedIndex == index
            Tab(
              selected = isSelected,
              onClick = { selectedIndex = index },
              selectedContentColor = MaterialTheme.colors.primary,
              unselectedContentColor = MaterialTheme.colors.onBackground.copy(alpha = 0.6f)
            ) {
              // This explicit color takes precedence over the Tab's selected and unselected
              // content colors for the label.
              Text(
                text = tabTitle.category,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = if (selectedIndex == index) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground.copy(
                  alpha = 0.6f
                ),
                style = if (selectedIndex == index) MaterialTheme.typography.h6 else MaterialTheme.typography.body2
              )
            }
          }
          // Add a spacer at the end for trailing padding.
          item {
            Spacer(modifier = Modifier.width(8.dp))
          }
        }
      }
    }

    // 2. Add a spacer after the sticky header for padding.
    item {
      Spacer(modifier = Modifier.height(8.dp))
    }

    // 3. The selected tab's content is a group of items in the main LazyColumn.
    val selectedTabTitle = tabTitles[selectedIndex]
    // Switching tabs swaps this whole item group for the newly selected category's entries. The
    // "selectedData" key has to match what the previous screen reads. The value is stored before
    // navigateUp so it is already there when that screen resumes. If there is no previous entry,
    // nothing is stored, but navigateUp still runs.
    items(selectedTabTitle.entries) { entry: TTSExampleEntry ->
      ExampleListItem(
        data = entry,
        onClickItem = {
          // Hand the chosen text back to the previous screen, then go back.
          navController.previousBackStackEntry?.savedStateHandle?.set(
            "selectedData", entry.content
          )
          navController.navigateUp()
        }
      )
    }
  }
}
