/*
 * Shows the policy request with buttons to read the policy through PolicyDialogs, to accept or to
 * decline. Accepting stores the consent flag, sets the app up, opens the next screen and closes
 * this one, in that order.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.utils.PolicyDialogs
import com.tencent.mmkv.MMKV
import lib.common.base.AppInitializer
import ui.AGBack

/**
 * The first start's privacy policy page: Accept records it (initFirst), sets the app up and opens
 * the screen in the "mainActivity" extra; Decline closes.
 */
class PolicyAgreementActivity : AGBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGBack(title = stringResource(R.string.o3), showBack = false, onBack = { finish() }) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.policy_request))
                    Button(onClick = { PolicyDialogs.showPolicy(this@PolicyAgreementActivity) }) {
                        Text(stringResource(R.string.o3))
                    }
                    Button(onClick = { accept() }) { Text(stringResource(R.string.policy_accept)) }
                    Button(onClick = { finish() }) { Text(stringResource(R.string.policy_decline)) }
                }
            }
        }
    }

    private fun accept() {
        MMKV.defaultMMKV().encode("initFirst", true)
        // Only after this does AppContextHolder hold the application, which ChannelHelper,
        // PreferenceDelegate and BaseUrlProvider read.
        AppInitializer.initDefault(application)
        // The launching intent must carry an Activity Class under mainActivity; without it this
        // cast throws after initFirst is already stored.
        startActivity(Intent(this, intent.getSerializableExtra("mainActivity") as Class<*>))
        // Finishing drops this page from the back stack, so Back from the opened screen does not
        // return here.
        finish()
    }
}
