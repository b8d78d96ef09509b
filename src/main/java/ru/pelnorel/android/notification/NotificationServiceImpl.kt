/*
 * Receives Firebase Cloud Messaging callbacks and hands tokens and messages to the PushNotifier
 * handling. It supplies that handling with this service, an injected Intercom push client and the
 * system notification manager.
 */
package ru.pelnorel.android.notification

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.intercom.android.sdk.push.IntercomPushClient
import javax.inject.Inject
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.ui.push.PushNotifier

class NotificationServiceImpl : FirebaseMessagingService(), PushNotifier {

    @Inject override lateinit var intercomPushClient: IntercomPushClient

    override val service: Service get() = this

    private val notificationManagerLazy by lazy { service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    override val notificationManager: NotificationManager get() = notificationManagerLazy

    override fun onCreate() {
        // Injection runs before super.onCreate so intercomPushClient is set before any callback
        // can use it.
        AndroidInjector.getInstance().getDataComponent().injectNotificationService(this)
        super.onCreate()
    }

    override fun onNewToken(refreshedToken: String) {
        handleNewToken(refreshedToken)
        super.onNewToken(refreshedToken)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages carry no notification block, so title and text arrive as null while
        // the data map goes as extras.
        handlePushMessage(
            title = message.notification?.title,
            text = message.notification?.body,
            extras = message.data
        )
    }
}
