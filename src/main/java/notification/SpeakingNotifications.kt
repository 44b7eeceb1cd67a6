/*
 * Builds notification builders for the speaking state: a shared base with tap and stop actions,
 * then a title and text chosen by the state. The base tags its intents with a "notificationId:<n>"
 * data URI, opens MainActivity on tap, and sends ACTION_STOP_SPEAKING to SpeakerIntentService when
 * the notification is dismissed or its stop button is pressed. On Android O and later it first
 * creates a low-importance channel if it is missing. Callers get back an unposted builder.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norbelia.text.voice.MainActivity
import com.norbelia.text.voice.R
import com.norbelia.text.voice.service.SpeakerIntentService
import systemservices.SystemServices

object SpeakingNotifications {

    private fun buildNotification(
        context: Context,
        notificationId: Int,
    ): NotificationCompat.Builder {

        // The data URI takes part in Intent equality, so PendingIntents that share request code 0
        // stay distinct for different ids.
        val notificationUri = Uri.parse("notificationId:$notificationId")

        val intent = Intent(context, MainActivity::class.java)
        intent.data = notificationUri
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses a MainActivity
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        val clickIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )

        val stopIntent = Intent(context, SpeakerIntentService::class.java)
        stopIntent.action = SpeakerIntentService.ACTION_STOP_SPEAKING
        stopIntent.data = notificationUri

        val clearPendingIntent: PendingIntent =
            PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_MUTABLE)

        // Channels exist only from API 26; older versions use the builder without a channel id.
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.getString(R.string.notification_channel_id)
            val channelName = context.getString(R.string.notification_channel_name)
            if (SystemServices.notificationManager(context).getNotificationChannel(channelId) == null) {
                val notificationManager = SystemServices.notificationManager(context)
                val notificationChannel =
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            NotificationCompat.Builder(context, channelId)
        } else {
            NotificationCompat.Builder(context)
        }

        builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
        builder.setContentIntent(clickIntent)
        // The same stop intent serves dismissal and the stop action, so swiping the notification
        // away also stops speaking.
        builder.setDeleteIntent(clearPendingIntent)
        builder.setAutoCancel(false)
        builder.addAction(
            android.R.drawable.ic_delete,
            context.getString(R.string.notification_action_stop),
            clearPendingIntent
        )
        return builder
    }

    fun createNotification(ctx: Context, state: Int): NotificationCompat.Builder {
        // The state value also serves as the notification id.
        val builder = buildNotification(ctx, state)
        // For example, state 2 gets the stopped title and text and the URI "notificationId:2";
        // states other than 1 and 2 get no title or text.
        when (state) {
            1 -> {
                builder.setContentTitle(ctx.getString(R.string.notification_title_speaking))
                builder.setContentText(ctx.getString(R.string.notification_text_speaking))
            }

            2 -> {
                builder.setContentTitle(ctx.getString(R.string.notification_title_stopped))
                builder.setContentText(ctx.getString(R.string.notification_text_stopped))
            }
        }
        return builder
    }
}
