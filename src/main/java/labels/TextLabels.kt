/*
 * Returns composable lambdas for button labels, the input placeholder and a banner footer, so a
 * screen can pass them as slots. Each string resolves when composed and follows the current
 * locale.
 */
package labels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norbelia.text.voice.R
import com.norbelia.text.voice.activity.ui.main.TextInputBannerAds

/**
 * The local screen's labels, the same strings as the online screen's.
 */
object TextLabels {
    /**
     * The RowScope receiver matches a Button's content slot, so these lambdas fit there directly.
     */
    private fun label(res: Int): @Composable RowScope.() -> Unit = { Text(text = stringResource(res)) }

    fun exampleLabel() = label(R.string.example)

    fun storageLabel() = label(R.string.import_file)

    fun pasteLabel() = label(R.string.paste)

    fun feedbackLabel() = label(R.string.feedback)

    fun clearLabel() = label(R.string.clear)

    fun placeholder(): @Composable () -> Unit = { Text(text = stringResource(R.string.input_hint)) }

    /** The banner-ad slot. */
    fun footer(): @Composable LazyItemScope.() -> Unit = { TextInputBannerAds() }
}
