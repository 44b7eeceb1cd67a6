/*
 * Opens web pages either in an external app through an ACTION_VIEW intent or in WebViewAcitivity.
 * For the in-app view, the URL and title travel as the extras url and title. The guide and help
 * entries are fixed addresses, each shown in the in-app view with a title from resources.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norbelia.total.R
import com.norbelia.total.activity.WebViewAcitivity

object WebNavigator {
    /**
     * 使用浏览器打开网页
     *
     * @param context 上下文
     * @param url      网页地址
     */
    fun openUrlInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // When no installed app handles the URL, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        context.startActivity(intent)
    }


    /**
     * 打开内置WebView
     */
    fun openWebView(context: Context, url: String, title: String) {
        val intent = Intent(context, WebViewAcitivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        // With a non-Activity context and no NEW_TASK flag, the platform refuses to start the
        // activity.
        context.startActivity(intent)
    }

    /**
     * 打开用户指南
     */
    fun openGuide(context: Context) {
        val title = context.getString(R.string.Z4)
        openWebView(context, "https://doc.vendor.example/web/#/8/635", title)
    }

    /**
     * 打开帮助文档
     */
    fun openHelpDoc(context: Context) {
        val title = context.getString(R.string.d3)
        openWebView(context, "https://doc.vendor.example/web/#/8/648", title)
    }
}
