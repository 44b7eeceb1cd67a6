/*
 * Builds the text-to-speech screen as a single scrolling list. Two sliders send pitch and speech
 * rate to LocalTTSViewModel, a row of buttons loads text from an example screen, storage or the
 * clipboard, and a pinned text field holds the text to speak. Play and stop read the ViewModel's
 * text and speaking state, while download and share first pass a VIP and reward-ad gate before
 * calling the ViewModel. The screen reads the ViewModel's state objects, so changes made there
 * recompose it. Two effects at the end bring back text chosen on another screen and stop speech
 * when the screen is left.
 */
package com.norbelia.text.voice.activity.ui.main

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.NavHostController
import com.norbelia.text.voice.R
import com.norbelia.text.voice.viewmodel.LocalTTSViewModel
import ads.RewardAdManager
import com.norbelia.total.utils.AdminConfig
import com.norbelia.total.utils.AppNavigator
import com.norbelia.total.utils.VipManager
import unlockdialog.UnlockDialog
import unlock.UnlockCallback
import video.VideoRewardManager
import labels.TextLabels
import ui.compose.AGPreferenceSlider

/**
 * The opt-ins are needed for stickyHeader and FlowRow. color only tints the play, stop, download
 * and share icons. navController serves the example route and keys the saved-state effect.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun LocalTTSTextMain(
    viewModel: LocalTTSViewModel,
    color: Color,
    context: Context,
    navController: NavHostController,
) {
    // The cast throws ClassCastException unless the context is a FragmentActivity. The activity is
    // needed by speakWithLoginCheck, UnlockDialog, the reward ad and the VIP page below.
    val activity = context as FragmentActivity
    // The list has four entries in this order: the sliders, the button row, the sticky header with
    // the text field and its controls, and the footer. Once the first two scroll off, the header
    // stays pinned at the top.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The slider shows pitchState.floatValue and sends each change to setPitch. The
                // value on screen therefore follows the ViewModel state. The range is 0.25 to 2.0
                // and the default is 1.0.
                AGPreferenceSlider(
                    value = viewModel.pitchState.floatValue,
                    iconRes = R.mipmap.mipmapIdFirst,
                    titleRes = R.string.pitch,
                    minValue = 0.25f,
                    maxValue = 2.0f,
                    defaultValue = 1.0f,
                    onValueChange = { viewModel.setPitch(it) }
                )
                // This slider works the same way for speech rate, with a wider range of 0.25 to
                // 5.0 and a default of 1.0.
                AGPreferenceSlider(
                    value = viewModel.speechRateState.floatValue,
                    iconRes = R.mipmap.mipmapIdSecond,
                    titleRes = R.string.speech_rate,
                    minValue = 0.25f,
                    maxValue = 5.0f,
                    defaultValue = 1.0f,
                    onValueChange = { viewModel.setSpeechRate(it) }
                )
            }
        }
        item {
            // With maxItemsInEachRow set to Int.MAX_VALUE, there is no per-row count. Buttons wrap
            // to a new row only when the width runs out.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.Top,
                maxItemsInEachRow = Int.MAX_VALUE
            ) {
                // The example button is added only while viewModel.items has entries, so with an
                // empty list it is not shown at all.
                if (viewModel.items.isNotEmpty()) {
                    // Speech is stopped before navigating away, so playback does not keep going
                    // behind the example screen.
                    TextButton(onClick = {
                        viewModel.stopSpeaking()
                        navController.navigate("example")
                    }, content = TextLabels.exampleLabel())
                }
                // Each button that can load new text stops speech first, so the old text is not
                // still being read when new text arrives.
                TextButton(onClick = {
                    viewModel.stopSpeaking()
                    viewModel.requestStoragePermission(context)
                }, content = TextLabels.storageLabel())
                TextButton(onClick = {
                    viewModel.stopSpeaking()
                    viewModel.pasteFromClipboard(context)
                }, content = TextLabels.pasteLabel())
                // Feedback does not stop speech, unlike the buttons before it.
                TextButton(onClick = {
                    AppNavigator.openComplaintFeedback(context)
                }, content = TextLabels.feedbackLabel())
            }
        }
        stickyHeader {
            // The theme background is painted behind the field. When it is pinned, the list items
            // scrolling beneath it then sit behind that color.
            OutlinedTextField(
                value = viewModel.textState.value,
                onValueChange = { viewModel.setTextValue(it) },
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
                    .height(150.dp),
                placeholder = TextLabels.placeholder()
            )
            // The whole control row is created only while the text is non-empty. Clearing the text
            // removes play, download, share, the counter and clear together.
            if (viewModel.textState.value.text.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // speakingState decides which single button is shown. While false, play calls
                    // speakWithLoginCheck with the activity and the current text. While true, stop
                    // is shown in its place.
                    if (!viewModel.speakingState.value) {
                        IconButton(onClick = {
                            viewModel.speakWithLoginCheck(activity,viewModel.textState.value.text)
                        },
                            enabled = viewModel.textState.value.text.isNotEmpty()
                        ) {
                            Image(
                                imageVector = Icons.Default.PlayArrow,
                                contentDescription = stringResource(R.string.play),
                                colorFilter = ColorFilter.tint(color)
                            )
                        }
                    } else {
                        IconButton(onClick = {
                            viewModel.stopSpeaking()
                        }) {
                            Image(
                                imageVector = Icons.Default.StopCircle,
                                contentDescription = stringResource(R.string.stop),
                                colorFilter = ColorFilter.tint(color)
                            )
                        }
                    }

                    // proceed wraps exportAudio, so every path through the gate below that allows
                    // the action runs the same call.
                    IconButton(onClick = {
                        val proceed: () -> Unit = {
                            viewModel.exportAudio(context)
                        }
                        // 判断 VIP 用户
                        if (VipManager.isVip()) {
                            // A VIP user skips every other check.
                            proceed()
                        } else if (RewardAdManager.isEnabled() || AdminConfig.isIntegralSwitchOn()) {
                            // Example: not VIP, with the integral switch on and hasRewarded false,
                            // the export runs with no dialog. With hasRewarded true, the dialog is
                            // shown. With the integral switch off and reward ads enabled, the
                            // dialog is always shown.
                            if (!VideoRewardManager.hasRewarded() && AdminConfig.isIntegralSwitchOn()) {
                                proceed()
                            } else {
                                UnlockDialog.show(
                                    activity,
                                    object : UnlockCallback {
                                        override fun onConfirm() {
                                            proceed()
                                        }

                                        override fun onWatchAd() {
                                            // The export runs only when showRewardAd invokes the
                                            // lambda it is given, not when this call returns.
                                            RewardAdManager.showRewardAd(
                                                activity
                                            ) { proceed() }
                                        }

                                        // This is the only callback that does not run proceed; it
                                        // opens the VIP page instead.
                                        override fun onOpenVip() {
                                            AppNavigator.openVipPage(activity)
                                        }

                                        override fun onSkip() {
                                            proceed()
                                        }

                                        override fun getRatio(): Float = 0.3f
                                    }
                                )
                            }
                        } else {
                            // Reached when the user is not VIP, reward ads are not enabled and the
                            // integral switch is off, so the export runs without a dialog.
                            proceed()
                        }
                    }) {
                        Image(
                            imageVector = Icons.Default.Download,
                            contentDescription = stringResource(R.string.download),
                            colorFilter = ColorFilter.tint(color)
                        )
                    }

                    // This uses the same unlock flow as the Download button, but the action is
                    // shareAudio instead of exportAudio.
                    IconButton(onClick = {
                        val proceed: () -> Unit = {
                            viewModel.shareAudio(context)
                        }
                        // 判断 VIP 用户
                        if (VipManager.isVip()) {
                            proceed()
                        } else if (RewardAdManager.isEnabled() || AdminConfig.isIntegralSwitchOn()) {
                            // The same rule as the download button applies here: an integral
                            // switch that is on, with no reward yet, lets the share run directly.
                            if (!VideoRewardManager.hasRewarded() && AdminConfig.isIntegralSwitchOn()) {
                                proceed()
                            } else {
                                UnlockDialog.show(
                                    activity,
                                    object : UnlockCallback {
                                        override fun onConfirm() {
                                            proceed()
                                        }

                                        override fun onWatchAd() {
                                            RewardAdManager.showRewardAd(
                                                activity
                                            ) { proceed() }
                                        }

                                        override fun onOpenVip() {
                                            AppNavigator.openVipPage(activity)
                                        }

                                        override fun onSkip() {
                                            proceed()
                                        }

                                        // This returns the same 0.3f as the download button's
                                        // callback.
                                        override fun getRatio(): Float = 0.3f
                                    }
                                )
                            }
                        } else {
                            proceed()
                        }
                    }) {
                        Image(
                            imageVector = Icons.Default.Share,
                            contentDescription = stringResource(R.string.share),
                            colorFilter = ColorFilter.tint(color)
                        )
                    }
                    // The weighted spacer takes the free width, which pushes the counter and the
                    // clear button to the end of the row.
                    Spacer(modifier = Modifier.weight(1f))

                    // 文本框右下角显示当前字符长度/总长度
                    Text(text = "${viewModel.textState.value.text.length}/10000")


                    // Setting an empty TextFieldValue also resets the selection. It makes the
                    // condition above false, so this row disappears on the next recomposition.
                    TextButton(onClick = {
                        viewModel.setTextValue(TextFieldValue(""))
                    }, content = TextLabels.clearLabel())
                }
            }
        }
        // The footer is the last list entry, below the sticky header.
        item(content = TextLabels.footer())
    }
    // This re-runs whenever the current back stack entry changes. A "selectedData" string placed
    // in that entry's saved state is put into the text field right away and then removed, so coming
    // back here later does not replace the text again. The observer goes when this leaves
    // composition, so observers do not pile up.
    DisposableEffect(navController.currentBackStackEntry) {
        // If there is no current entry, both values are null. No observer is then added, and
        // onDispose has nothing to remove.
        val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle
        val liveData = savedStateHandle?.getLiveData<String?>("selectedData")
        // The observer receives a value only when one is set under "selectedData". That value,
        // null included, is passed as it is to setInputText.
        val observer = Observer<String?> { selectedData ->
            viewModel.setInputText(selectedData)
            savedStateHandle?.remove<String>("selectedData")
        }
        liveData?.observeForever(observer)
        onDispose { liveData?.removeObserver(observer) }
    }
    // With Unit as the key, this effect is created once. Its onDispose runs only when the screen
    // leaves composition, so speech does not outlive the screen.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.stopSpeaking()
        }
    }
}
