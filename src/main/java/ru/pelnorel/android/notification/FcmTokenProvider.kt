/*
 * Fetches the current FCM registration token and reports it through one of two callbacks.
 */
package ru.pelnorel.android.notification

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CancellationException
import ru.pelnorel.android.app.ui.push.TokenProvider

class FcmTokenProvider(
    context: Context
) : TokenProvider() {

    override fun fetchToken(success: (token: String) -> Unit, error: (throwable: Throwable) -> Unit) {
        FirebaseMessaging.getInstance().token.let { task ->
            task.addOnSuccessListener(OnSuccessListener<String> { success(it) })
            task.addOnFailureListener(OnFailureListener { error(it) })
            // A cancelled task is turned into a CancellationException so callers handle only
            // success and error, and since the task completes once, only one listener fires.
            task.addOnCanceledListener { error(CancellationException()) }
        }
    }
}
