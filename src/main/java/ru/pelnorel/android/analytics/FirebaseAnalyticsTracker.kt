package ru.pelnorel.android.analytics

import javax.inject.Inject
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: events and user properties go to Firebase Analytics; each activity that is
 * ready reports itself as the current screen.
 */
class FirebaseAnalyticsTracker @Inject constructor(context: Context) : ActivityCallback {

    private val analytics = FirebaseAnalytics.getInstance(context)

    /**
     * Called from onCreate, before the activity is shown, when Firebase refuses a screen: the screen_view event goes
     * on the activity's first resume.
     */
    override fun onActivityReady(activity: Activity) {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_RESUME) return
                owner.lifecycle.removeObserver(this)
                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.javaClass.simpleName)
                    putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.javaClass.simpleName)
                })
            }
        })
    }

    fun setUserProperty(name: String, value: String) {
        analytics.setUserProperty(name, value)
    }

    fun logEvent(name: String, params: Bundle?) {
        analytics.logEvent(name, params)
    }
}
