/*
 * Puts a FrameLayout into Compose and hands it to AdHelper.loadBanner with the hosting
 * FragmentActivity and 0. The factory runs once per placement, so recomposition does not reload
 * the banner.
 */
package com.norbelia.text.voice.activity.ui.main

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import app.support.AdHelper

/**
 * The banner-ad slot under the text; AdHelper fills it (with no ad service, it stays empty).
 */
@Composable
fun TextInputBannerAds() {
    AndroidView(factory = { context ->
        FrameLayout(context).also { AdHelper.loadBanner(context as FragmentActivity, it, 0) }
    })
}
