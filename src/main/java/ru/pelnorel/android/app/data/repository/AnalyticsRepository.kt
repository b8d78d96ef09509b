/*
 * Routes analytics to two sinks. The injected Firebase tracker receives user properties, screen
 * names and events packed into Bundles. The backend AnalyticsApi receives event types as lowercase
 * strings, sent on an RxJava io thread. Setting the user id also sets or clears the identity in
 * Branch's singleton. Both fields are vals and no method keeps state between calls, so the methods
 * can be called in any order.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import android.os.Bundle
import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.pelnorel.android.analytics.FirebaseAnalyticsTracker
import ru.pelnorel.android.app.data.api.AnalyticsApi
import ru.pelnorel.android.app.entity.EventType

class AnalyticsRepository @Inject constructor(
    private val analytics: FirebaseAnalyticsTracker,
    private val analyticsApi: AnalyticsApi
) {
    /**
     * A non-null id marks the user authorized and passes the id on. Null marks them unauthorized,
     * blanks the uid property with an empty string and logs out of Branch.
     */
    fun setUserId(userId: String?) {
        if (userId != null) {
            analytics.setUserProperty("status","authorized")
            analytics.setUserProperty("uid", userId)
            io.branch.referral.Branch.getInstance().setIdentity(userId)
        } else {
            analytics.setUserProperty("status","unauthorized")
            analytics.setUserProperty("uid", "")
            io.branch.referral.Branch.getInstance().logout()
        }
    }

    fun logEvent(event: String, params: Map<String, Any>) {
        val bundle = Bundle()
        params.forEach {
            // Only the six listed types are copied. Any other value, such as a list or a nested
            // map, is dropped without notice, so the event is still logged but without that key.
            when (it.value) {
                is String -> bundle.putString(it.key, it.value as String)
                is Int -> bundle.putInt(it.key, it.value as Int)
                is Double -> bundle.putDouble(it.key, it.value as Double)
                is Boolean -> bundle.putBoolean(it.key, it.value as Boolean)
                is Long -> bundle.putLong(it.key, it.value as Long)
                is Float -> bundle.putFloat(it.key, it.value as Float)
                else -> {
                }
            }
        }
        analytics.logEvent(event, bundle)
    }

    fun logSimpleEvent(event: String) {
        analytics.logEvent(event, null)
    }

    /**
     * The name sent is the type's toString in lowercase, e.g. APP_OPEN goes as app_open. Errors
     * are only logged and never reach the caller, who owns the returned Disposable and disposes it
     * to cancel the request.
     */
    fun trackEvent(eventType: EventType): Disposable =
        analyticsApi.sendEvent(eventType.toString().lowercase())
            .subscribeOn(Schedulers.io())
            .subscribe({ this.onEventSent() }, { this.logEventError(it) })

    private fun onEventSent() {
    }

    private fun logEventError(it: Throwable) {
        Log.e("ERROR ANALYTICS EVENT: ", it.localizedMessage, it)
    }

    /**
     * Each screen is logged as an event named after the screen, with no parameters.
     */
    fun logScreen(screen: String) {
        analytics.logEvent(screen, null)
    }

    /**
     * Every value is put in as a String under its own key, and all these events share the name
     * app_error.
     */
    fun logError(params: Map<String, String>) {
        val bundle = Bundle()
        params.forEach { bundle.putString(it.key, it.value) }
        analytics.logEvent("app_error", bundle)
    }

    companion object
}
