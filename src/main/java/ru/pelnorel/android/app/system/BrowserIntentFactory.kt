package ru.pelnorel.android.app.system

import javax.inject.Inject
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Builds intents that open a web page, and points one at the browser that handles it.
 */
class BrowserIntentFactory @Inject constructor(private val context: Context) {

    fun createViewIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * The intent goes to the first app that can show it; with none, it stays as it is.
     */
    fun resolveBrowserIntent(intent: Intent): Intent {
        val browser = context.packageManager.queryIntentActivities(intent, 0).firstOrNull()
            ?: return intent
        return intent.setPackage(browser.activityInfo.packageName)
    }
}
