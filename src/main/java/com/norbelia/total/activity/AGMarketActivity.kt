package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity

/**
 * A library screen that no code in this app opens (README).
 */
class AGMarketActivity : AGBaseActivity()
