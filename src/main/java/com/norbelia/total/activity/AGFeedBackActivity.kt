package com.norbelia.total.activity

// TODO issue 6
open class AGFeedBackActivity : Hilt_AGFeedBackActivity()
