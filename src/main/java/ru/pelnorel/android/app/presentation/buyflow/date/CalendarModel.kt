/*
 * Builds, while constructing, the weekday header names and one flat list of calendar cells that
 * runs from the current month to the last month of the year after next. A single Calendar acts as
 * a moving cursor. Each month header sets its month and year, then the blank cells and day cells
 * are built from that position, and finally the day is reset to 1. Today's date is read once and
 * decides where the current month starts and which days get flagged.
 */
package ru.pelnorel.android.app.presentation.buyflow.date

import com.d.a.a_2
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.abs
import ru.pelnorel.android.app.extensions.fullMonthYearPattern
import ru.pelnorel.android.app.extensions.monthPattern
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.EmptyCalendarItem
import ru.pelnorel.android.app.ui.buyflow.date.MonthTitleItem

class CalendarModel {

    /**
     * Starts at today's midnight in the default locale. Its firstDayOfWeek orders the day names
     * and sets how many blank cells each month gets.
     */
    private val calendar: Calendar = Calendar.getInstance(Locale.getDefault()).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * These are read before the cursor ever moves, so they keep the construction day.
     */
    private val currentYear = calendar[Calendar.YEAR]
    private val currentMonth = calendar[Calendar.MONTH]
    private val currentDay = calendar[Calendar.DAY_OF_MONTH]

    private val daysInWeek = 7

    /**
     * Both lists are assigned before the constructor returns.
     */
    lateinit var dayNames: List<String>
        private set

    lateinit var calendarItems: List<a_2>
        private set

    init {
        // Both lists are built on background threads
        val dayNamesThread = thread { dayNames = buildDayNames() }
        val calendarItemsThread = thread { calendarItems = buildCalendarItems() }
        // The constructor waits for both, so the lists are assigned and visible once it returns
        dayNamesThread.join()
        calendarItemsThread.join()
    }

    private fun buildDayNames(): List<String> {
        val dayNames = mutableListOf<String>()
        // shortWeekdays is indexed by the Calendar day constants 1 to 7. With a Monday start (2)
        // this walks indices 2..7 and then 1, giving Monday through Sunday, always seven names.
        for (i in calendar.firstDayOfWeek..daysInWeek) {
            dayNames.add(DateFormatSymbols(Locale.getDefault()).shortWeekdays[i])
        }
        for (i in 1 until calendar.firstDayOfWeek) {
            dayNames.add(DateFormatSymbols(Locale.getDefault()).shortWeekdays[i])
        }
        return dayNames
    }

    private fun buildCalendarItems(): List<a_2> {
        val items = mutableListOf<a_2>()
        for (year in currentYear..currentYear + 2) {
            // The current year starts at today's month, for example index 4 when today is in May.
            // Later years start at 0.
            val firstMonth = if (year == currentYear) currentMonth else 0
            for (month in firstMonth..calendar.getActualMaximum((Calendar.MONTH))) {
                items.add(createMonthHeader(month, year))
                items.addAll(buildMonthDays())
            }
        }
        return items
    }

    /**
     * This must run before buildMonthDays, which reads the month and year set here.
     */
    private fun createMonthHeader(month: Int, year: Int): MonthTitleItem {
        val format = SimpleDateFormat(getMonthPattern(year), Locale.getDefault())
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year
        return MonthTitleItem(
                format.format(calendar.time)
        )
    }

    private fun getMonthPattern(year: Int): String =
            if (year > currentYear) Locale.getDefault().fullMonthYearPattern()
            else Locale.getDefault().monthPattern()

    private fun buildMonthDays(): List<a_2> {
        val days = mutableListOf<a_2>()
        val firstDay = addLeadingBlanks(days)
        addMonthDays(firstDay, days)
        return days
    }

    /**
     * Returns the first day number to list. In the current month, when today is past the first
     * week, the cursor moves back to the start of today's week and no blanks are added. Otherwise
     * listing starts at day 1 after the blanks.
     */
    private fun addLeadingBlanks(calendarDays: MutableList<a_2>): Int {
        return when {
            calendar[Calendar.YEAR] == currentYear
                    && calendar[Calendar.MONTH] == currentMonth
                    && calendar[Calendar.WEEK_OF_MONTH] > 1 -> {
                // The current month starts from the first day of the current week
                calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                calendar[Calendar.DAY_OF_MONTH]
            }
            else -> {
                calendar[Calendar.DAY_OF_MONTH] = 1
                // Monday weeks: a Sunday 1st gives 1 + 7 = 8, so 6 blanks. A Wednesday 1st
                // gives 4, so 2 blanks.
                val firstDayOffset = calendar[Calendar.DAY_OF_WEEK].let {
                    if (it < calendar.firstDayOfWeek) {
                        it + daysInWeek
                    } else {
                        it
                    }
                }
                // Empty cells before the first day of the month
                for (i in 0 until abs(calendar.firstDayOfWeek - firstDayOffset)) {
                    calendarDays.add(EmptyCalendarItem())
                }
                1
            }
        }
    }

    private fun addMonthDays(firstDay: Int, calendarDays: MutableList<a_2>) {
        val maxDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val isCurrentYears = calendar[Calendar.YEAR] == currentYear
        val isCurrentMonth = calendar[Calendar.MONTH] == currentMonth
        // The third flag is false only for today and the earlier days of the current month. The
        // fourth flag is true only for today.
        for (day in firstDay..maxDaysInMonth) {
            calendar[Calendar.DAY_OF_MONTH] = day
            calendarDays.add(
                    CalendarDayItemModel(
                            calendar.time,
                            day.toString(),
                            isCurrentYears.not()
                                    || isCurrentMonth.not()
                                    || day > currentDay,
                            day == currentDay && isCurrentMonth && isCurrentYears
                    )
            )
        }
        // Resetting to day 1 stops the next month switch from rolling over in the lenient
        // Calendar, as day 31 would when moved into a 30-day month.
        calendar[Calendar.DAY_OF_MONTH] = 1
    }
}
