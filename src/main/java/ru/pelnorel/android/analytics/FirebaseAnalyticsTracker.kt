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

    /** Called from onCreate, where setCurrentScreen is refused (no activity resumed yet): a screen_view event instead. */
    override fun onActivityReady(activity: Activity) {
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.javaClass.simpleName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
        })
    }

    fun setUserProperty(name: String, value: String) {
        analytics.setUserProperty(name, value)
    }

    fun logEvent(name: String, params: Bundle?) {
        analytics.logEvent(name, params)
    }
}
