package ru.pelnorel.android.notification

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.intercom.android.sdk.push.IntercomPushClient
import javax.inject.Inject
import ru.pelnorel.android.app.di.ComponentHolder
import ru.pelnorel.android.app.ui.push.PushNotifier

class NotificationServiceImpl : FirebaseMessagingService(), PushNotifier {

    @Inject override lateinit var intercomPushClient: IntercomPushClient

    override val service: Service get() = this

    private val notificationManagerLazy by lazy { service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    override val notificationManager: NotificationManager get() = notificationManagerLazy

    override fun onCreate() {
        ComponentHolder.appComponent().serviceComponent().inject(this)
        super.onCreate()
    }

    override fun onNewToken(refreshedToken: String) {
        forwardToken(refreshedToken)
        super.onNewToken(refreshedToken)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        forwardMessage(
            title = message.notification?.title,
            body = message.notification?.body,
            data = message.data
        )
    }
}
