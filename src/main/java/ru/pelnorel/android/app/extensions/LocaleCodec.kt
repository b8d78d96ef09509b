/*
 * Base64-encodes strings and maps a stored language code to the app's locale.
 */
package ru.pelnorel.android.app.extensions

import android.util.Base64
import java.util.Locale

fun String.base64Encode(): String {
    return Base64.encodeToString(toByteArray(), Base64.DEFAULT)
}

fun String.localeForLanguage(): Locale {
    // Four languages map to ru_RU; every other code, including empty, maps to Locale.US.
    return when (this) {
        "ru", "kk", "uk", "be" -> Locale("ru", "RU")
        else -> Locale.US
    }
}
