package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity

/**
 * Base of the library's View-based screens.
 */
open class BaseTotalActivity : AGBaseActivity()
