/*
 * mainActivity throws when the fragment is not attached or its host is not a BaseActivity.
 */
package com.norbelia.text.voice.ui

import androidx.fragment.app.Fragment

/** Base of the older version's fragments: [mainActivity] gives the hosting [BaseActivity]. */
open class BaseFragment : Fragment() {

    fun mainActivity(): BaseActivity = requireActivity() as BaseActivity
}
