package ru.pelnorel.android.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import io.branch.referral.Branch
import ru.pelnorel.android.app.di.AndroidInjector

/**
 * The application: builds the DI root, makes the push channel and starts Firebase, Branch and
 * WorkManager (on demand, from the configuration below).
 */
class TripApp : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        application = this
        FirebaseApp.initializeApp(this)
        Branch.getAutoInstance(this)
        createNotificationChannel()
        AndroidInjector.getInstance().getAppComponent(this)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {

        lateinit var application: Application
            private set

        /**
         * Makes sure the channel that pushes and offers are posted to exists, and returns the
         * application context.
         */
        fun createNotificationChannel(): Context {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(CHANNEL_ID, application.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH)
                (application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            }
            return application
        }

        private const val CHANNEL_ID = "trip_insurance"
    }
}
