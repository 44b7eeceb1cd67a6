/*
 * Shows a body of text from the launching intent under a title bar whose back action finishes;
 * both extras are read once in onCreate.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbelia.total.activity.base.AGBaseActivity
import ui.AGBack

/**
 * A library screen that no code in this app opens (README): shows the extra "text" under the
 * title "sub_text".
 */
class ShowTextActivity : AGBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be missing; null falls back to an empty title or body.
        val title = intent.getStringExtra("sub_text") ?: ""
        val text = intent.getStringExtra("text") ?: ""
        setContent {
            AGBack(title = title, showBack = true, onBack = { finish() }) {
                // Padding comes after verticalScroll, so it lies inside the scrolled content and
                // long text scrolls instead of being clipped.
                Text(text, Modifier.verticalScroll(rememberScrollState()).padding(16.dp))
            }
        }
    }
}
