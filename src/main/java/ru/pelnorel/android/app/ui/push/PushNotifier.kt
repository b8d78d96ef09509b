/*
 * Default push handling for a service. New tokens go to Intercom, Intercom's own pushes go to its
 * client, and every other push becomes a local notification that opens LaunchActivity with the
 * push data. Implementers supply only the service, the notification manager and the Intercom
 * client. The private helpers nest in order: the notification builds its pending intent, which
 * builds the launch intent.
 */
package ru.pelnorel.android.app.ui.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import io.intercom.android.sdk.push.IntercomPushClient
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.ui.launch.LaunchActivity

interface PushNotifier {
    val service: Service
    val notificationManager: NotificationManager
    val intercomPushClient: IntercomPushClient

    fun handleNewToken(refreshedToken: String) {
        intercomPushClient.sendTokenToIntercom(service.application, refreshedToken)
    }

    fun handlePushMessage(
        title: String?,
        text: String?,
        extras: Map<String, String>
    ) {
        if (intercomPushClient.isIntercomPush(extras)) {
            intercomPushClient.handlePush(service.application, extras)
        } else {
            // Pushes not sent by Intercom are shown as a regular notification
            val notification = buildNotification(title, text, extras)

            // Because the id is fixed, each new non-Intercom push replaces the previous
            // notification rather than adding another.
            notificationManager.notify(PUSH_NOTIFICATION_ID, notification)
        }
    }

    private fun buildNotification(
        title: String?,
        text: String?,
        extras: Map<String, String>
    ): Notification {
        // A null title or text falls back to fixed strings. On Android 8.0 and later the
        // notification appears only if a channel with CHANNEL_ID exists.
        return NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_trip)
            .setContentTitle(title ?: "pelnorel")
            .setContentText(text ?: "Promo")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(buildContentIntent(extras))
            .build()
    }

    /**
     * Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added there.
     * Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent, and the
     * latest push overwrites its extras.
     */
    private fun buildContentIntent(extras: Map<String, String>): PendingIntent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                service,
                0,
                buildLaunchIntent(extras),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                service, 0, buildLaunchIntent(extras),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    private fun buildLaunchIntent(extras: Map<String, String>): Intent {
        return Intent(service, LaunchActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras(extras.createExtras())
        }
    }

    private fun Map<String, String>.createExtras(): Bundle {
        val result = Bundle()
        forEach { entry ->
            result.putString(entry.key, entry.value)
        }
        return result
    }

    companion object {
        private const val CHANNEL_ID = "trip_insurance"
        private const val PUSH_NOTIFICATION_ID = 1488
    }
}
