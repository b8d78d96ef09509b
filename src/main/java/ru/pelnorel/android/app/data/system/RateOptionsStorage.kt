/*
 * Stores the rate options as one string, read and written through stringPreference in the
 * preferences file named by getPrefsName.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.extensions.stringPreference
import ru.pelnorel.android.app.data.PreferencesStore

class RateOptionsStorage @Inject constructor(context: Context) : PreferencesStore(context) {

    var rates by stringPreference()

    override fun getPrefsName(): String = "rate_options"
}
