/*
 * Keeps the region and the phone country code as two string properties, both stored in the one
 * preferences file named by getPrefsName.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.extensions.stringPreference
import ru.pelnorel.android.app.data.PreferencesStore

class RegionPreferenceStorage @Inject constructor(context: Context) : PreferencesStore(context) {

    var region by stringPreference()
    var phoneCountryCode by stringPreference()

    override fun getPrefsName(): String = "region_preference"
}
