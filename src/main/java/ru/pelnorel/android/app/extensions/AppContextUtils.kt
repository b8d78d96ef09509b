/*
 * Window UI flag and locale helpers for activities and contexts. applyAppLocale reads and stores
 * the language through LocaleManager, then hands the chosen Locale to one of two private helpers,
 * depending on API level.
 */
package ru.pelnorel.android.app.extensions

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import ru.pelnorel.android.app.data.system.LocaleManager
import java.util.Locale

fun Activity.addSystemUiFlags(vararg flags: Int) {
    val decor = window.decorView

    // Every flag is ORed onto the current visibility. For flags 4 and 2, reduce gives 6, which is
    // then ORed in. Calling with no flags throws, because flags[0] does not exist.
    decor.systemUiVisibility = if (flags.size > 1) {
        decor.systemUiVisibility or flags.reduce { acc, flag -> acc or flag }
    } else {
        decor.systemUiVisibility or flags[0]
    }
}

// Stores the device language on first run, then wraps the context with the matching app locale
fun applyAppLocale(context: Context): Context {
    val manager = LocaleManager(context)
    if (manager.currentLocale.isEmpty()) {
        val language = Locale.getDefault().language
        manager.currentLocale = language
    }
    // Example: nothing is stored and the device language is "uk", so "uk" is saved and the locale
    // becomes ru_RU.
    val locale = manager.currentLocale.localeForLanguage()
    // Sets the process-wide default, so later Locale.getDefault calls, such as date formatting,
    // see the app locale.
    Locale.setDefault(locale)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.createLocalizedContext(locale)
    } else {
        context.updateResourcesLocale(locale)
    }
}

@TargetApi(Build.VERSION_CODES.N)
private fun Context.createLocalizedContext(locale: Locale): Context {
    val configuration = this.resources.configuration
    configuration.setLocale(locale)
    val context = createConfigurationContext(configuration)
    val appContext = context.applicationContext
    // Also updates the application context's resources, so lookups through the app context use the
    // same locale as the returned context.
    appContext.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    return context
}

@Suppress("DEPRECATION")
private fun Context.updateResourcesLocale(locale: Locale): Context {
    val resources = this.resources
    val configuration = resources.configuration
    // Before API 24 the deprecated locale field is set and resources are updated in place. The
    // same context is returned.
    configuration.locale = locale
    resources.updateConfiguration(configuration, resources.displayMetrics)
    applicationContext.resources.updateConfiguration(configuration, resources.displayMetrics)
    return this
}
