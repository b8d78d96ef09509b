/*
 * Formats and parses dates with SimpleDateFormat instances built per call in the default locale.
 * It also renders a from-to range whose patterns depend on whether both ends share a year and
 * whether that year is the current one. Both range parts pass through abbreviateWords before being
 * joined with " - ".
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import javax.inject.Inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.pelnorel.android.app.extensions.mediumDatePattern
import ru.pelnorel.android.app.extensions.shortDayMonthPattern

class DateRangeFormatter @Inject constructor() {

	/**
	 * A null date yields an empty string instead of throwing.
	 */
	fun formatDate(datePattern: String, date: Date?): String {
		return if (date != null) {
			SimpleDateFormat(datePattern, Locale.getDefault()).format(date)
		} else {
			""
		}
	}

	/**
	 * Any exception from the pattern or the parse, including unparseable text, gives null.
	 */
	fun parseDate(datePattern: String, date: String): Date? {
		return try {
			SimpleDateFormat(datePattern, Locale.getDefault()).parse(date)
		} catch (ex: Exception) {
			null
		}
	}

	/**
	 * Returns an empty string unless both ends are set. If both dates are in the current year,
	 * both sides use the short day-month pattern. If both are in an earlier year, the start is
	 * short and the end is medium, so the year shows once. If the years differ, both sides are
	 * medium.
	 */
	fun formatDateRange(from: Date?, to: Date?): String {
		return if (from != null && to != null) {
			// Date.year is the year minus 1900, but only equality is compared, so the offset does
			// not matter.
			val now = Date().year
			val fromYear = from.year
			val toYear = to.year

			val yearPattern = getYearPattern(fromYear, toYear)
			val dayPattern = getDayPattern(fromYear, toYear, now)

			val sdfYear = SimpleDateFormat(yearPattern, Locale.getDefault())
			val sdfDay = SimpleDateFormat(dayPattern, Locale.getDefault())
			val fromFormatted = sdfYear.format(from)
			val toFormatted = sdfDay.format(to)
			joinRange(fromFormatted, toFormatted)
		} else {
			""
		}
	}

	/**
	 * Dots are removed and each word without digits is cut to three characters, e.g. "Sept." becomes "Sep" and
	 * "12" stays "12".
	 */
	private fun abbreviateWords(s: String): String {
		// Splitting is on single spaces, so a double space leaves an empty word that passes
		// through as empty.
		return s.split(" ")
			.map(String::trim)
			.map { it.replace(".", "") }
			.map { if (it.any(Char::isDigit)) it else it.substring(0, minOf(3, it.length)) }
			.joinToString(" ")
	}

	private fun getYearPattern(dateFromYear: Int, dateToYear: Int): String {
		val locale = Locale.getDefault()
		return if (dateFromYear == dateToYear) {
			locale.shortDayMonthPattern()
		} else {
			locale.mediumDatePattern()
		}
	}

	private fun getDayPattern(dateFromYear: Int, dateToYear: Int, now: Int): String {
		val locale = Locale.getDefault()
		return if (dateFromYear == dateToYear && now == dateToYear) {
			locale.shortDayMonthPattern()
		} else {
			locale.mediumDatePattern()
		}
	}

	private fun joinRange(from: String, to: String): String {
		return abbreviateWords(from) + " - " + abbreviateWords(to)
	}
}
