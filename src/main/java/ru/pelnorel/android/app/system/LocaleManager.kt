/*
 * Switches the locale at runtime by setting the process default Locale and writing it into the
 * activity's resources configuration and the application context's resources configuration. On API
 * 24 and up it also sets a one-entry LocaleList, since the configuration there holds locales as a
 * list.
 */
package ru.pelnorel.android.app.system

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleManager {
    fun applyLocale(activity: Activity, locale: Locale) {
        val resources = activity.resources
        val configuration = resources.configuration
        val metrics = resources.displayMetrics

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setLocaleList(locale, configuration)
        }

        Locale.setDefault(locale)
        configuration.setLocale(locale)
        configuration.locale = locale
        // The check is strictly greater than N, so API 24 itself takes the updateConfiguration
        // branch. The contexts created here are not stored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            activity.createConfigurationContext(configuration)
            activity.applicationContext.createConfigurationContext(configuration)
        } else {
            resources.updateConfiguration(configuration, metrics)
            activity.applicationContext.resources.updateConfiguration(configuration, metrics)
        }
    }

    private fun setLocaleList(locale: Locale, configuration: Configuration) {
        LocaleList(locale)
            .also {
                LocaleList.setDefault(it)
                configuration.setLocales(it)
            }
    }
}
