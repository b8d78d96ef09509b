/*
 * Reads a partner id and an additional marker from an attribution JSON object and keeps each in
 * memory only when the payload marks a first session; null input leaves both fields unchanged.
 */
package ru.pelnorel.android.app.domain.attribution

import javax.inject.Inject
import ru.pelnorel.android.app.di.app.AppScope
import org.json.JSONObject

@AppScope
class PartnerAttribution @Inject constructor() {
    private var partnerId: String? = null
    private var additionalMarker: String? = null

    fun readAttribution(json: JSONObject?) {
        // optString with an empty default turns a missing key into a blank string, which takeIf
        // drops, so absent or blank values never overwrite a stored one.
        json?.optString("PartnerId", "")
            ?.takeIf(String::isNotBlank)
            ?.also { storePartnerId(it, json) }
        json?.optString("AdditionalMarker", "")
            ?.takeIf(String::isNotBlank)
            ?.also { storeAdditionalMarker(it, json) }
    }


    private fun storePartnerId(id: String, json: JSONObject?) {
        if (isFirstSession(json)) partnerId = id
    }

    private fun storeAdditionalMarker(marker: String, json: JSONObject?) {
        if (isFirstSession(json)) additionalMarker = marker
    }

    private fun isFirstSession(json: JSONObject?): Boolean {
        return json?.optBoolean("+is_first_session", false) ?: false
    }
}
