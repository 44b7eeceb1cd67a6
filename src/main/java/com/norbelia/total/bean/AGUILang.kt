package com.norbelia.total.bean

import java.util.Locale

/** A language the app's UI can show. */
data class AGUILang(val showLangText: String, val locale: Locale, val isSelect: Boolean)
