package com.norbelia.total.activity.integral

import com.norbelia.total.activity.base.AGBaseActivity

/**
 * A library screen that no code in this app opens (README).
 */
class IntegralSystemActivity : AGBaseActivity()
