package com.norbelia.total.activity

// TODO issue 6
open class AGLanguageComposeActivity : Hilt_AGLanguageComposeActivity()
