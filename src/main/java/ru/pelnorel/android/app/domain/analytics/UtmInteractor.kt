/*
 * Saves the four UTM query values from an incoming Uri and merges the saved values into analytics
 * parameter maps.
 */
package ru.pelnorel.android.app.domain.analytics

import android.net.Uri
import javax.inject.Inject
import ru.pelnorel.android.app.data.system.UtmStorage

class UtmInteractor @Inject constructor(private val utmManager: UtmStorage) {

    fun captureUtm(uri: Uri) {
        // All four are always saved together, with a missing parameter saved as an empty string.
        val utmCampaign = uri.getQueryParameter("utm_campaign") ?: ""
        val utmContent = uri.getQueryParameter("utm_content") ?: ""
        val utmMedium = uri.getQueryParameter("utm_medium") ?: ""
        val utmSource = uri.getQueryParameter("utm_source") ?: ""
        utmManager.saveUtm(utmCampaign, utmMedium, utmSource, utmContent)
    }

    fun withUtmParams(params: Map<String, Any>): Map<String, Any> {
        val paramsWithUtm = mutableMapOf<String, Any>(
            "utm_campaign" to utmManager.getUtmCampaign(),
            "utm_content" to utmManager.getUtmContent(),
            "utm_medium" to utmManager.getUtmMedium(),
            "utm_source" to utmManager.getUtmSource())
        // UTM entries go in first, so a caller key with the same name overwrites them. The input
        // map is left unmodified.
        paramsWithUtm.putAll(params)
        return paramsWithUtm
    }
}
