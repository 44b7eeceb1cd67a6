/*
 * Hosts one WebView inside a Compose title bar, loading the url extra and titling the bar with the
 * title extra; WebViewX5Acitivity extends it unchanged.
 */
package com.norbelia.total.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.norbelia.total.activity.base.AGBaseActivity
import ui.AGBack

/**
 * A library screen that no code in this app opens (README): loads the extra "url" in a WebView,
 * titled with the extra "title".
 */
open class WebViewAcitivity : AGBaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        setContent {
            AGBack(title = title, showBack = true, onBack = { finish() }) {
                // The factory runs only when the view is first created, so the page loads once and
                // recompositions keep the same WebView and its history.
                AndroidView(modifier = Modifier.fillMaxSize(), factory = {
                    WebView(it).apply {
                        // Pages open inside this view rather than in a browser.
                        webViewClient = WebViewClient()
                        // The SuppressLint on onCreate silences only the lint warning this setting
                        // raises.
                        settings.javaScriptEnabled = true
                        loadUrl(url)
                    }
                })
            }
        }
    }
}
