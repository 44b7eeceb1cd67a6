/*
 * Fetches the notification manager from any context through getSystemService and a cast.
 */
package systemservices

import android.app.NotificationManager
import android.content.Context

object SystemServices {
    fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
