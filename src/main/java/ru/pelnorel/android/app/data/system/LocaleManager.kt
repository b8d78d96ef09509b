/*
 * Keeps the current locale as one string in the preferences file named by getPrefsName, through
 * the stringPreference delegate.
 */
package ru.pelnorel.android.app.data.system

import javax.inject.Inject
import android.content.Context
import ru.pelnorel.android.app.extensions.stringPreference
import ru.pelnorel.android.app.data.PreferencesStore

class LocaleManager @Inject constructor(context: Context) : PreferencesStore(context) {

    var currentLocale by stringPreference()

    override fun getPrefsName(): String = "locale_manager"
}
