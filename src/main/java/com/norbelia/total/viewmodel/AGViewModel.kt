/*
 * An open, empty ViewModel for others to extend; AdminLauncher.openPage accepts one.
 */
package com.norbelia.total.viewmodel

import androidx.lifecycle.ViewModel

open class AGViewModel : ViewModel()
