/*
 * Two launchers that start the currency screen and the weather screen from the given activity,
 * with no extras.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Intent
import com.norbelia.total.activity.AGCurrencyActivity
import com.norbelia.total.activity.AGWeatherActivity

object CurrencyWeatherLauncher {

    fun openCurrency(activity: Activity) {
        activity.startActivity(Intent(activity, AGCurrencyActivity::class.java))
    }

    fun openWeather(context: Activity) {
        context.startActivity(Intent(context, AGWeatherActivity::class.java))
    }
}
