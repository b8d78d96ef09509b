/*
 * Maps the stored language code to one of two supported locales, and writes a chosen locale back
 * as its language code only.
 */
package ru.pelnorel.android.app.data.repository

import javax.inject.Inject
import ru.pelnorel.android.app.data.system.LocaleManager
import java.util.Locale

class LocaleRepository @Inject constructor(
    private val localeManager: LocaleManager
) {

    private val locales = listOf(
        Locale("ru", "RU"),
        Locale.US
    )

    fun getLocales() = locales

    fun getCurrentLocale() = localeFromLanguage(localeManager.currentLocale)

    fun setLocale(value: Locale) {
        localeManager.currentLocale = value.language
    }

    /**
     * ru, uk, kk and be map to ru-RU, and any other code falls back to US, so setLocale(Locale.US)
     * stores "en", which reads back as US.
     */
    private fun localeFromLanguage(it: String) =
        when (it) {
            "ru", "uk", "kk", "be" -> Locale("ru", "RU")
            else -> Locale.US
        }
}
