/*
 * Builds the item list for a date picker grid: for each month from one week before a start time
 * through December two years later, a title item, then blank cells, then one day cell per date.
 * Two Calendar fields hold the state. todayCalendar holds the start day at midnight, and
 * monthCalendar is a cursor that each helper moves in turn, so buildMonthHeader, addLeadingBlanks
 * and addDays must run in that order for each month. Day cells are selectable only after the start
 * day and up to one year after it.
 */
package ru.pelnorel.android.app.presentation.prolong.date

import android.text.format.DateUtils
import com.d.a.a_2
import ru.pelnorel.android.app.extensions.fullMonthYearPattern
import ru.pelnorel.android.app.extensions.monthPattern
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.EmptyCalendarItem
import ru.pelnorel.android.app.ui.buyflow.date.MonthTitleItem
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

class DatePickerCalendar {

    /**
     * Cursor moved by every builder step. The day, month and year it has after one step are the
     * input to the next step, so calls on one instance must not interleave.
     */
    private val monthCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    /**
     * Midnight of the start day, set by buildMonths. A day must be strictly after it to be
     * selectable.
     */
    private val todayCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    /**
     * Taken from the clock when the object is built, not from startTime. getMonthName compares
     * header years against it.
     */
    private val currentYear = monthCalendar.get(Calendar.YEAR)
    private val daysInWeek = 7

    /**
     * Computed once at construction, so it follows the default locale of that moment.
     */
    val weekdayNames: List<String> = buildWeekdayNames()

    fun getMonths(startTime: Long): List<a_2> = buildMonths(startTime)

    private fun buildWeekdayNames(): List<String> {
        return mutableListOf<String>().apply {
            // shortWeekdays is indexed from 1 (Sunday) to 7 (Saturday). The names from
            // firstDayOfWeek to Saturday come first and the rest wrap after them, so a
            // Monday-first locale gives Mon to Sat, then Sun.
            for (weekDay in monthCalendar.firstDayOfWeek..daysInWeek) {
                add(DateFormatSymbols(Locale.getDefault()).shortWeekdays[weekDay])
            }
            for (weekDay in 1 until monthCalendar.firstDayOfWeek) {
                add(DateFormatSymbols(Locale.getDefault()).shortWeekdays[weekDay])
            }
        }
    }

    private fun buildMonths(startTime: Long): List<a_2> {
        val months = ArrayList<a_2>()

        // Both calendars are cut to midnight so the after() checks in addDays compare whole days.
        todayCalendar.timeInMillis = startTime
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
        todayCalendar.set(Calendar.MINUTE, 0)
        todayCalendar.set(Calendar.SECOND, 0)
        todayCalendar.set(Calendar.MILLISECOND, 0)

        monthCalendar.timeInMillis = startTime
        monthCalendar.set(Calendar.HOUR_OF_DAY, 0)
        monthCalendar.set(Calendar.MINUTE, 0)
        monthCalendar.set(Calendar.SECOND, 0)
        monthCalendar.set(Calendar.MILLISECOND, 0)
        // The grid starts one week before the start day, so it may begin in the previous month.
        // Those early days stay disabled because they are not after todayCalendar.
        monthCalendar.add(Calendar.DATE, -7)

        var startMonth = monthCalendar.get(Calendar.MONTH)
        val startYear = monthCalendar.get(Calendar.YEAR)

        // Upper bound for selectable days: the start day plus one year.
        val maxDate = todayCalendar.clone() as Calendar
        maxDate.add(Calendar.YEAR, 1)

        // Covers startYear and the two years after it, from startMonth up to the calendar's last
        // month in each year.
        for (year in startYear..startYear + 2) {
            for (month in startMonth..monthCalendar.getActualMaximum(Calendar.MONTH)) {
                months.add(buildMonthHeader(month, year))
                months.addAll(buildMonth(maxDate))
            }
            // every following year starts from January
            startMonth = Calendar.JANUARY
        }

        return months
    }

    private fun buildMonthHeader(month: Int, year: Int): MonthTitleItem {
        // Months of years after currentYear use the pattern from fullMonthYearPattern(); all
        // others use monthPattern().
        val formatter = SimpleDateFormat(getMonthName(year), Locale.getDefault())
        // The day of month is left as is. addDays resets it to 1 after each month, so changing
        // MONTH here cannot spill over, for example a 31st moved into a 30-day month.
        monthCalendar.set(Calendar.MONTH, month)
        monthCalendar.set(Calendar.YEAR, year)
        return MonthTitleItem(formatter.format(monthCalendar.time))
    }

    private fun getMonthName(year: Int): String {
        return if (year > currentYear) {
            Locale.getDefault().fullMonthYearPattern()
        } else {
            Locale.getDefault().monthPattern()
        }
    }

    private fun buildMonth(maxDate: Calendar): List<a_2> {
        val monthItems = mutableListOf<a_2>()
        addDays(addLeadingBlanks(monthItems), monthItems, maxDate)
        return monthItems
    }

    // Pads the first week with empty cells and returns the first day of the month to show
    private fun addLeadingBlanks(monthItems: MutableList<a_2>): Int {
        // Only the first month can reach this branch, because it starts at the shifted start day.
        // If that day is past the first week, the grid starts at the beginning of its week with no
        // blanks. For example, a Wednesday 13th with Monday-first weeks moves to Monday the 11th,
        // and 11 is returned.
        if (monthCalendar.get(Calendar.WEEK_OF_MONTH) > 1) {
            monthCalendar.set(Calendar.DAY_OF_WEEK, monthCalendar.firstDayOfWeek)
            return monthCalendar.get(Calendar.DATE)
        } else {
            // When the shifted start day lies in the first week, the grid still starts at the 1st.
            monthCalendar.set(Calendar.DATE, 1)
            var firstWeekDay = monthCalendar.get(Calendar.DAY_OF_WEEK)
            // Shifts weekdays that fall before firstDayOfWeek to the end of the week. Monday first
            // with the 1st on a Sunday gives 1+7=8, so there are 6 blanks. With the 1st on a
            // Wednesday it is |2-4|=2 blanks.
            if (firstWeekDay < monthCalendar.firstDayOfWeek) {
                firstWeekDay += daysInWeek
            }
            val blanks = abs(monthCalendar.firstDayOfWeek - firstWeekDay)
            for (i in 0 until blanks) {
                monthItems.add(EmptyCalendarItem())
            }
        }
        return 1
    }

    private fun addDays(
        startingWeekDay: Int,
        monthItems: MutableList<a_2>,
        maxDate: Calendar
    ) {
        // Read after addLeadingBlanks has fixed the month, so it gives 28 or 29 for February.
        val maxDaysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        for (monthDay in startingWeekDay..maxDaysInMonth) {
            monthCalendar.set(Calendar.DAY_OF_MONTH, monthDay)
            // A day is selectable only when it is strictly after the start day and not past
            // maxDate. So the start day itself is disabled, while the day exactly one year later
            // is enabled.
            val after = monthCalendar.after(todayCalendar) && !monthCalendar.after(maxDate)
            // Checks against the real system date, which need not match startTime.
            val isToday = DateUtils.isToday(monthCalendar.timeInMillis)
            monthItems.add(CalendarDayItemModel(Date(monthCalendar.timeInMillis), monthDay.toString(), after, isToday))
        }
        // Going back to the 1st keeps the next header's month change from rolling over, and it
        // makes the next addLeadingBlanks take the blanks path.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1)
    }
}
