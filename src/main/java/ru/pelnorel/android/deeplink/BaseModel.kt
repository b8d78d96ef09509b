package ru.pelnorel.android.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Base of the deep-link handlers: each resolves the link that opened an activity.
 */
abstract class BaseModel {
    abstract fun resolveDynamicLink(activity: Activity, intent: Intent, action: (uri: Uri) -> Unit)
}
