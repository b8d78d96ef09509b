/*
 * Gives date format patterns by locale. Only the country "US" gets its own pattern; every other
 * country, including an empty one, gets the non-US pattern.
 */
package ru.pelnorel.android.app.extensions

import java.util.Locale

@Suppress("USELESS_IS_CHECK")
fun Locale.fullMonthYearPattern(): String = when (country is String) {
    // Both arms return the same pattern, so the result does not depend on the locale.
    country == "US" -> "LLLL, yyyy"
    else -> "LLLL, yyyy"
}

fun Locale.monthYearShortPattern(): String = when (country is String) {
    country == "US" -> "LL / yy"
    else -> "LL / yy"
}

fun Locale.shortDayMonthPattern(): String = when (country is String) {
    // Example: for US a date renders as "Mar 5", elsewhere as "5 Mar".
    country == "US" -> "MMM d"
    else -> "d MMM"
}

fun Locale.mediumDatePattern(): String = when (country is String) {
    country == "US" -> "MMM d, yy"
    else -> "d MMM yy"
}

fun Locale.longDatePattern(): String = when (country is String) {
    country == "US" -> "MMM d, yyyy"
    else -> "d MMM yyyy"
}

fun Locale.dottedDatePattern(): String = when (country is String) {
    country == "US" -> "MM.dd.yyyy"
    else -> "dd.MM.yyyy"
}

fun Locale.dottedShortDatePattern(): String = when (country is String) {
    country == "US" -> "MM.dd.yy"
    else -> "dd.MM.yy"
}

fun Locale.compactDatePattern(): String = when (country is String) {
    country == "US" -> "MMddyyyy"
    else -> "ddMMyyyy"
}

/**
 * Returns uppercase letter masks rather than lowercase date symbols. Outside the US the letters
 * are Cyrillic.
 */
fun Locale.dottedUpperDatePattern(): String = when (country is String) {
    country == "US" -> "MM.DD.YYYY"
    else -> "ДД.ММ.ГГГГ"
}

fun Locale.slashedDatePattern(): String = when (country is String) {
    country == "US" -> "MM/dd/yy"
    else -> "dd/MM/yy"
}

/**
 * Ignores the locale and always gives the standalone full month name pattern.
 */
fun Locale.monthPattern(): String = "LLLL"
