/*
 * Reads a Firebase Dynamic Link from the intent and passes its deep-link Uri to the caller's
 * action. The listeners are tied to the activity, so the Tasks API drops them when it stops.
 */
package ru.pelnorel.android.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class DynamicLinkHandler : BaseModel() {

    override fun resolveDynamicLink(activity: Activity, intent: Intent, action: (uri: Uri) -> Unit) {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(activity, OnSuccessListener<PendingDynamicLinkData> { pendingDynamicLinkData ->
                val deepLink = pendingDynamicLinkData?.link

                // The data or its link is null when the intent holds no dynamic link, and the
                // action is then skipped; failures are only logged.
                if (deepLink != null) {
                    action(deepLink)
                }
            })
            .addOnFailureListener(activity, OnFailureListener { e -> Log.w("Dynamic links", "getDynamicLink:onFailure", e) })
    }
}
