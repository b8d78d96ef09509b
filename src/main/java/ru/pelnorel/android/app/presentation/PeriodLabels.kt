/*
 * Picks either the locale's short day-month pattern or its medium date pattern by comparing years
 * with the current year. It also shortens each space-separated word of a text.
 */
package ru.pelnorel.android.app.presentation

import javax.inject.Inject
import java.util.Calendar
import java.util.Locale

import kotlin.math.min

import ru.pelnorel.android.app.extensions.mediumDatePattern
import ru.pelnorel.android.app.extensions.shortDayMonthPattern

class PeriodLabels @Inject constructor() {
    /**
     * The current year is read once on first use and then cached, so a long-lived instance keeps
     * the year it first saw.
     */
    private val year: Int by lazy {
        Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)
    }

    fun labelForYear(y: Int): String {
        return if (y == year) {
            Locale.getDefault().shortDayMonthPattern()
        } else Locale.getDefault().mediumDatePattern()
    }

    // Short pattern when there is no end year and the start year is current,
    // or when the end year is current or equal to the start year
    fun labelForYearOrNext(
        fromYears: Int,
        toYear: Int?
    ): String {
        val outputDatePattern =
            if (toYear == null &&
                fromYears == year
            ) Locale.getDefault().shortDayMonthPattern() else Locale.getDefault().mediumDatePattern()
        // When toYear is not null, outputDatePattern is always the medium pattern. Only the
        // current-or-equal test below can shorten it. For example, from Y-1 to Y, with Y current,
        // gives the short pattern.
        return if (toYear == null) outputDatePattern else if (toYear == year || fromYears == toYear) {
            Locale.getDefault().shortDayMonthPattern()
        } else outputDatePattern
    }

    fun abbreviateWords(text: String): String {
        return text.split(" ")
            .map { it.trim() }
            .map { it.replace(".", "") }
            .map {
                // Dots are removed before cutting, so "Jan. February" becomes "Jan Feb". Empty
                // words from repeated spaces stay empty, so the spacing survives the join.
                it.substring(0, min(3, it.length))
            }
            .joinToString(" ")
    }
}
