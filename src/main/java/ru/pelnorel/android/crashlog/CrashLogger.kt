/*
 * Forwards breadcrumb messages and caught exceptions to the shared Firebase Crashlytics instance.
 */
package ru.pelnorel.android.crashlog

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashLogger {

    fun logMessage(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
