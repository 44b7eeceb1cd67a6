package com.norbelia.total.activity

/**
 * A library screen that no code in this app opens (README).
 */
class AGMoreFunctionActivity : Hilt_AGMoreFunctionActivity()
