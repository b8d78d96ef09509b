/*
 * Saves the four UTM campaign parameters as a set and returns each one later, using the app's
 * default shared preferences rather than a named file.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class UtmStorage @Inject constructor(private val context: Context) {

    fun saveUtm(
        utmCampaign: String,
        utmMedium: String,
        utmSource: String,
        utmContent: String
    ) {
        // One editor and one apply commit all four values together, and a later call overwrites
        // every one of them.
        with(getPreferences().edit()) {
            putString(KEY_UTM_CAMPAIGN, utmCampaign)
            putString(KEY_UTM_CONTENT, utmContent)
            putString(KEY_UTM_MEDIUM, utmMedium)
            putString(KEY_UTM_SOURCE, utmSource)
            apply()
        }
    }

    /**
     * Each getter returns an empty string when nothing has been saved.
     */
    fun getUtmCampaign(): String = getPreferences().getString(KEY_UTM_CAMPAIGN, "").orEmpty()

    fun getUtmContent(): String = getPreferences().getString(KEY_UTM_CONTENT,"").orEmpty()

    fun getUtmMedium(): String = getPreferences().getString(KEY_UTM_MEDIUM, "").orEmpty()

    fun getUtmSource(): String = getPreferences().getString(KEY_UTM_SOURCE, "").orEmpty()

    /**
     * The default preferences file is shared with any other code that uses PreferenceManager, so
     * these keys live alongside whatever else is stored there.
     */
    private fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        private const val KEY_UTM_CAMPAIGN = "utm_campaign"
        private const val KEY_UTM_CONTENT = "utm_content"
        private const val KEY_UTM_MEDIUM = "utm_medium"
        private const val KEY_UTM_SOURCE = "utm_source"
    }
}
