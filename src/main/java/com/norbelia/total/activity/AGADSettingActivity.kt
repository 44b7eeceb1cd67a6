package com.norbelia.total.activity

/**
 * A library screen that no code in this app opens (README).
 */
class AGADSettingActivity : Hilt_AGADSettingActivity()
