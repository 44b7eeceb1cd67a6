package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity

// TODO issue 6
open class WebViewX5Acitivity : AGBaseActivity()
