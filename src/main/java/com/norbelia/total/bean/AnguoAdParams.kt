package com.norbelia.total.bean

/** The ad parameters the server hands down; only the help page is read. */
data class AnguoAdParams(val help_url: String?)
