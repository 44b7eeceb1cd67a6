package com.norbelia.total.activity

/**
 * A library screen that no code in this app opens (README): the same web page screen (X5 is
 * another WebView engine, not served here).
 */
class WebViewX5Acitivity : WebViewAcitivity()
