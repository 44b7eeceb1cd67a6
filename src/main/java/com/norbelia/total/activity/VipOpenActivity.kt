/*
 * Shows the user's VIP state, a buy button that starts PayClient.buyVip, and a notice when that
 * purchase reports no payment. The callback's result flips a remembered Compose state, which
 * recomposes the column to add or remove the notice.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.pay.PayClient
import com.norbelia.total.utils.VipManager
import ui.AGBack

/**
 * The VIP page: the user's VIP state and a buy button that goes through billing.
 */
class VipOpenActivity : AGBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Starts false so the notice stays hidden until an attempt reports back; remember
            // keeps it through recomposition but not when the activity is recreated.
            var notPaid by remember { mutableStateOf(false) }
            AGBack(title = stringResource(R.string.vip_title), showBack = true, onBack = { finish() }) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(if (VipManager.isVip()) R.string.vip_state_on else R.string.vip_state_off))
                    // Example: paid = false sets notPaid to true and shows the notice; a later
                    // paid = true hides it again.
                    Button(onClick = { PayClient.buyVip(this@VipOpenActivity) { paid -> notPaid = !paid } }) {
                        Text(stringResource(R.string.vip_buy))
                    }
                    if (notPaid) Text(stringResource(R.string.payment_not_made))
                }
            }
        }
    }
}
