/*
 * Builds three fixed locales into rows once in onCreate and shows them under a title bar whose
 * back action finishes the screen. The click lambda passed to each row is empty.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.res.stringResource
import com.norbelia.total.R
import com.norbelia.total.bean.AGUILang
import ui.AGBack
import unnamed.LanguageItem
import java.util.Locale

/**
 * A library screen that no code in this app opens (README): lists a few languages, each named in
 * itself; the one of the current locale is marked.
 */
class AGLanguageComposeActivity : Hilt_AGLanguageComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val languages = listOf(Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.JAPANESE).map {
            // Only language codes are compared, so a default of zh_TW still marks
            // SIMPLIFIED_CHINESE and en_GB marks ENGLISH.
            AGUILang(it.getDisplayName(it), it, it.language == Locale.getDefault().language)
        }
        setContent {
            AGBack(title = stringResource(R.string.language_title), showBack = true, onBack = { finish() }) {
                Column {
                    languages.forEach { LanguageItem(it) {} }
                }
            }
        }
    }
}
