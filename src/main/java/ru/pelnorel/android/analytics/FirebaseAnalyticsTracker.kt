package ru.pelnorel.android.analytics

import javax.inject.Inject
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import ru.pelnorel.android.app.a.ActivityCallback

/**
 * The app's analytics: events and user properties go to Firebase Analytics; each activity that is
 * ready reports itself as the current screen.
 */
class FirebaseAnalyticsTracker @Inject constructor(context: Context) : ActivityCallback {

    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun onActivityReady(activity: Activity) {
        analytics.setCurrentScreen(activity, activity.javaClass.simpleName, null)
    }

    fun setUserProperty(name: String, value: String) {
        analytics.setUserProperty(name, value)
    }

    fun logEvent(name: String, params: Bundle?) {
        analytics.logEvent(name, params)
    }
}
