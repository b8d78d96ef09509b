/*
 * Receives Firebase Cloud Messaging pushes and token refreshes, and passes them to Intercom when
 * they belong to it. Any other push becomes a high-priority notification on channel
 * trip_insurance. Tapping it opens LaunchActivity with every data entry as a string extra.
 * intercomPushClient must be injected in onCreate before any callback uses it.
 */
package ru.pelnorel.android.app.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.intercom.android.sdk.push.IntercomPushClient

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AppComponentProvider
import ru.pelnorel.android.app.ui.launch.LaunchActivity

class NotificationService : FirebaseMessagingService() {

    /**
     * Set only by the notification component's inject call, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var intercomPushClient: IntercomPushClient

    override fun onCreate() {
        AppComponentProvider.appComponent().notificationComponent().inject(this)
        super.onCreate()
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "trip_insurance"
    }

    override fun onNewToken(refreshedToken: String) {
        // Every refreshed FCM token is registered with Intercom.
        intercomPushClient.sendTokenToIntercom(application, refreshedToken);
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if (intercomPushClient.isIntercomPush(message.data)) {
            intercomPushClient.handlePush(application, message.data);
        } else {
            val notification = buildNotification(message)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is fixed, each new push replaces the previous notification instead of
            // adding another.
            notificationManager.notify(1488, notification)
        }

    }

    private fun buildNotification(message: RemoteMessage): Notification {

        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_trip)
                .setContentTitle(message.notification?.title ?: "pelnorel")
                .setContentText(message.notification?.body ?:"Promo")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(createPendingIntent2(message.data))
                .build()
    }

    private fun createPendingIntent2(data: Map<String, String>): PendingIntent {
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // whose extras are replaced by the latest push's data.
        return PendingIntent.getActivity(this, 0, createIntent2(data), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createIntent2(data: Map<String, String>): Intent {
        return Intent(this, LaunchActivity::class.java).apply {
            // If LaunchActivity is already on top, it receives this intent in onNewIntent instead
            // of a new instance being created.
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtras(createExtras2(data))
        }
    }

    // Copies every data entry of the push into the launch intent extras
    private fun createExtras2(data: Map<String, String>): Bundle {
        return Bundle().apply {
            // Keys are copied unchanged, so a later duplicate key overwrites an earlier one, and
            // an empty map gives an empty Bundle.
            data.asSequence().forEach {
                putString(it.key, it.value)
            }
        }
    }
}
