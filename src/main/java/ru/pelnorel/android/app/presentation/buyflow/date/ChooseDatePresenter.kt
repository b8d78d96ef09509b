/*
 * Drives a calendar date picker. It loads the day list once and restores a selection saved in
 * BuyFlowInteractor. Taps then become a single day, a two-tap from/to range or, when range mode is
 * on, a span of one year less a day starting at the chosen day. The selection lives both in
 * selectedRange and in the selectedType of the shared CalendarDayItemModel objects. Each change
 * restyles those items, refreshes the affected positions through selectRange, rewrites title and
 * hint, and pushes dates and option state to the interactor.
 */
package ru.pelnorel.android.app.presentation.buyflow.date

import javax.inject.Inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import moxy.InjectViewState

import com.d.a.a_2
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.presentation.PeriodLabels
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.system.SelectedDays
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.SelectedType

@InjectViewState
class ChooseDatePresenter @Inject constructor(
    private val buyInsuranceInteractor: BuyFlowInteractor,
    private val calendarDateFormatter: PeriodLabels,
    private val calendarDataSource: CalendarModel
) : AppPresenter<CalendarView>() {

    /**
     * The view receives this same list in showCalendarItems, so indexes here are adapter
     * positions; it mixes day items with other entries and is set in loadCalendar.
     */
    private lateinit var calendarList: List<a_2>
    /**
     * Used only for its locale's firstDayOfWeek.
     */
    private val lazyCalendar = lazy<Calendar> { Calendar.getInstance(Locale.getDefault()) }
    private val calendar
        get() = lazyCalendar.value
    /**
     * When true, one tap anchors a fixed one-year span instead of starting a two-tap range.
     */
    private var rangeEnabled = false
    private val WEEK_DAYS = 7
    /**
     * Both are null when nothing is chosen, and to stays null while only a start exists; both
     * point at items inside calendarList.
     */
    private val selectedRange = SelectedDays<CalendarDayItemModel?, CalendarDayItemModel?>(null, null)

    /**
     * On every attach the interactor learns whether a complete from/to pair exists.
     */
    override fun attachView(view: CalendarView?) {
        super.attachView(view)

        val isEnabled = selectedRange.from != null && selectedRange.to != null

        buyInsuranceInteractor.notifyOptions(isEnabled)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showWeekdays(calendarDataSource.dayNames)
        loadCalendar()
        // restoreSelection reads calendarList, so loadCalendar has to run first.
        restoreSelection()
    }

// DATE SELECTION

    fun onDateClicked(position: Int) {
        // The cast throws if the position holds a non-day entry.
        val clickedItem = calendarList[position] as CalendarDayItemModel

        // The first matching branch wins. For example, with the start on the 10th and no end, a
        // tap on the 5th moves the start, a tap on the 12th completes the range, and any tap after
        // an end exists restarts at that day.
        when {
            rangeEnabled -> {
                // Old styles are wiped before the span is re-anchored at the tapped day.
                if (selectedRange.from != null) clearSelection()
                selectedRange.from = clickedItem
                resetCalendarSelection()
                buyInsuranceInteractor.notifyOptions(true)
            }
            selectedRange.from == null -> selectSingleDate(position)
            clickedItem.date!! < selectedRange.from!!.date!! && selectedRange.to == null
                -> changeStartDate(position)
            clickedItem.date!! >= selectedRange.from!!.date!! && selectedRange.to == null -> {
                extendRange(position)
                buyInsuranceInteractor.notifyOptions(true)
            }
            selectedRange.to != null -> {
                clearAndSelect(position)
                buyInsuranceInteractor.notifyOptions(false)
            }
        }
        updateAvailability()
        // The pair is sent after every tap, with a null second value while no end is set.
        buyInsuranceInteractor.setDates(arrayOf(selectedRange.from?.date, selectedRange.to?.date))
    }

    fun resetSelection() {
        // clearSelection reads from with !!, so a start must exist; afterwards updateTitle shows
        // the empty state and updateSubtitle clears the hint.
        clearSelection()
        updateTitle()
        updateSubtitle()
    }

// SINGLE SELECTION ALGO

    private fun selectSingleDate(position: Int) {
        selectedRange.from = calendarList[position] as CalendarDayItemModel
        selectedRange.to = null
        // A lone selected day is SINGLE_ACTIVE, so only its own position is refreshed.
        selectedRange.from!!.selectedType = SelectedType.SINGLE_ACTIVE
        viewState.selectRange(position, 1)
        updateTitle()
        updateSubtitle()
    }

    private fun changeStartDate(position: Int) {
        // The old index is taken before from is replaced so its cell can be redrawn.
        val prevFrom = calendarList.indexOf(selectedRange.from!!)
        selectedRange.from?.selectedType = SelectedType.NONE
        selectedRange.from = calendarList[position] as CalendarDayItemModel
        selectedRange.from?.selectedType = SelectedType.SINGLE_ACTIVE
        viewState.apply {
            selectRange(prevFrom, 1)
            selectRange(position, 1)
        }
        updateTitle()
    }

// RANGE SELECTION ALGO

    private fun clearAndSelect(position: Int) {
        clearSelection()
        selectSingleDate(position)
    }

    private fun extendRange(to: Int) {
        selectedRange.to = calendarList[to] as CalendarDayItemModel
        val from = calendarList.indexOf(selectedRange.from!!)
        // When the start lies after the end, no item is restyled or refreshed.
        if (from > to) Unit else {
            // Only available day items in from..to are restyled. With Monday as the first day and
            // no month change, a Wednesday to next Tuesday span gives Wednesday START, Thursday to
            // Saturday RANGE, Sunday END, Monday START and Tuesday END.
            for (i in from..to) {
                val item = calendarList[i]
                if (item !is CalendarDayItemModel || !item.isAvailable) continue
                // Date.day is 0 for Sunday, so adding 1 lines it up with the Calendar constants,
                // where SUNDAY is 1 and SATURDAY is 7.
                val dayOfWeek = item.date!!.day + 1
                item.selectedType = when {
                    i == from && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    i == from && isLastDateOfMonth(i) -> SelectedType.SINGLE_ACTIVE
                    i == from && to == from -> SelectedType.SINGLE_ACTIVE
                    i == to && isFirstDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    item.day == "1" && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    item.day == "1" && i == to -> SelectedType.SINGLE_ACTIVE
                    (isLastDateOfMonth(i) && isFirstDayOfWeek(dayOfWeek)) -> SelectedType.SINGLE_ACTIVE
                    isLastDateOfMonth(i) -> SelectedType.END_ACTIVE
                    isLastDayOfWeek(dayOfWeek) -> SelectedType.END_ACTIVE
                    i == from -> SelectedType.START_ACTIVE
                    isFirstDayOfWeek(dayOfWeek) -> SelectedType.START_ACTIVE
                    item.day == "1" -> SelectedType.START_ACTIVE
                    i == to -> SelectedType.END_ACTIVE
                    else -> SelectedType.RANGE_ACTIVE
                }
            }
        }
        // For from at 10 and to at 14, this refreshes 5 positions.
        viewState.selectRange(from, to - from + 1)
        updateSubtitle()
    }

    /**
     * Returns true for the day before firstDayOfWeek. A Sunday start gives 7 (Saturday), and a
     * Monday start (2) gives (2+6)%7=1 (Sunday).
     */
    private fun isLastDayOfWeek(dayOfWeek: Int) =
        dayOfWeek == if (calendar.firstDayOfWeek == Calendar.SUNDAY) WEEK_DAYS else (calendar.firstDayOfWeek + WEEK_DAYS - 1) % WEEK_DAYS

    private fun isFirstDayOfWeek(dayOfWeek: Int) = dayOfWeek == calendar.firstDayOfWeek

    // The month ends where the next list item is not a day (or the list ends)
    private fun isLastDateOfMonth(index: Int) = if (index == calendarList.size - 1) true else {
        calendarList[index + 1] !is CalendarDayItemModel
    }

    private fun clearSelection() {
        // Without an end, only the start cell is cleared and refreshed.
        val startSelectionPosition = calendarList.indexOf(selectedRange.from!!)
        val endSelectionPosition = if (selectedRange.to == null) startSelectionPosition
        else calendarList.indexOf(selectedRange.to!!)

        for (i in startSelectionPosition..endSelectionPosition) {
            val item = calendarList[i]
            if (item is CalendarDayItemModel) item.selectedType = SelectedType.NONE
        }

        selectedRange.from = null
        selectedRange.to = null
        // The interactor is reset as well, so a later publish sends no stale dates.
        buyInsuranceInteractor.notifyOptions(false)
        buyInsuranceInteractor.setDates(arrayOf(null, null))
        viewState.selectRange(startSelectionPosition, endSelectionPosition - startSelectionPosition + 1)
    }

// STATE UPDATE

    private fun loadCalendar() {
        calendarList = calendarDataSource.calendarItems
        viewState.showCalendarItems(calendarList)
    }

    private fun updateTitle() {
        if (selectedRange.from == null) {
            viewState.showEmpty()
            viewState.showProgress(false)
        } else {
            // Date.year counts from 1900. In range mode the end year is the start year plus one,
            // so a start year value of 124 gives 2024 and 2025.
            val year: Int = selectedRange.from!!.date!!.year + 1900
            val toYear: Int? =
                if (selectedRange.to == null) null
                else {
                    if (rangeEnabled) selectedRange.from!!.date!!.year + 1901
                    else selectedRange.to!!.date!!.year + 1900
                }
            // The pattern depends on both years, but only the start date is formatted and shown as
            // the month title.
            val pattern = calendarDateFormatter.labelForYearOrNext(year, toYear)
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            val title = sdf.format(selectedRange.from!!.date!!)
            viewState.showMonthTitle(calendarDateFormatter.abbreviateWords(title))
            viewState.showProgress(true)
        }
    }

    private fun updateSubtitle() {
        if (selectedRange.to == null) {
            viewState.clearSelection()
        } else {
            // Re-run so the title reflects the end year once an end exists.
            updateTitle()
            val year: Int =
                if (rangeEnabled) selectedRange.from!!.date!!.year + 1901
                else selectedRange.to!!.date!!.year + 1900
            val pattern = calendarDateFormatter.labelForYear(year)
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            // In range mode the shown end is derived from the start rather than read from to.
            val to = if (rangeEnabled) {
                val toDate = Date(selectedRange.from!!.date!!.time)
                toDate.year = toDate.year + 1
                toDate.date = toDate.date - 1
                toDate
            } else selectedRange.to!!.date!!
            val endTitle = sdf.format(to)
            viewState.showHint(calendarDateFormatter.abbreviateWords(endTitle))
            viewState.showProgress(true)
        }
    }

    private fun resetCalendarSelection() {
        calendarList.asSequence().filterIsInstance<CalendarDayItemModel>().forEach { it.selectedType = SelectedType.NONE }
        viewState.selectRange(0, calendarList.size)
        // Date setters roll out-of-range fields over. 10 Mar 2024 gives 9 Mar 2025, and 1 Jan 2024
        // gives 31 Dec 2024.
        val oneYearAdded = selectedRange.from!!.date!!.let {
            val date = Date(it.time)
            date.year = date.year + 1
            date.date = date.date - 1
            date
        }
        // Date equality compares milliseconds, so a match needs the exact same instant. With no
        // match, the last list entry becomes the end.
        val endItem = calendarList.asSequence().filterIsInstance<CalendarDayItemModel>().firstOrNull { it.date == oneYearAdded }
            ?: calendarList[calendarList.lastIndex]
        extendRange(calendarList.indexOf(endItem))
        viewState.showProgress(true)

        selectedRange.to = endItem as CalendarDayItemModel
        updateTitle()
        updateSubtitle()
    }

    /**
     * Turning range mode on, with no start yet, picks the first available day and builds the
     * one-year span. Turning it off collapses any selection to a single day at the old start.
     */
    fun setRangeEnabled(rangeEnabled: Boolean) {
        this.rangeEnabled = rangeEnabled
        viewState.setButtonEnabled(rangeEnabled)
        buyInsuranceInteractor.setOptionsEnabled(rangeEnabled)
        if (rangeEnabled) {
            if (selectedRange.from == null) selectedRange.from = calendarList
                .asSequence()
                .filterIsInstance<CalendarDayItemModel>()
                .first { it.isAvailable }
            resetCalendarSelection()
        } else {
            if (selectedRange.from != null)
                clearAndSelect(calendarList.indexOf(selectedRange.from!!))
        }
        // Dates and the completeness flag are sent last, after the span or single day is rebuilt.
        buyInsuranceInteractor.setDates(arrayOf(selectedRange.from?.date, selectedRange.to?.date))
        buyInsuranceInteractor.notifyOptions(selectedRange.from != null && selectedRange.to != null)
    }

    /**
     * In range mode the end is computed from the start instead of taken from to, so from must be
     * set then.
     */
    fun publishDateRange() {
        val from = selectedRange.from?.date
        val to = if (rangeEnabled) {
            val date = Date(from!!.time)
            date.year = date.year + 1
            date.date = date.date - 1
            date
        } else selectedRange.to?.date
        buyInsuranceInteractor.setDates(arrayOf(from, to))
    }

    /**
     * With options enabled, only the start item and the range flag are restored and no cells are
     * styled here. Otherwise the saved dates are replayed as taps.
     */
    private fun restoreSelection() {
        val dateFrom = buyInsuranceInteractor.dates[0]
        val dateTo = buyInsuranceInteractor.dates[1]

        if (buyInsuranceInteractor.optionsEnabled) {
            if (dateFrom != null) {
                val item = calendarList
                    .filterIsInstance<CalendarDayItemModel>()
                    .find { it.date == dateFrom }
                if (item != null) selectedRange.from = item
                rangeEnabled = true
            } else {
                rangeEnabled = false
                buyInsuranceInteractor.setOptionsEnabled(false)
            }
            viewState.setButtonEnabled(rangeEnabled)
        } else restoreRange(dateFrom, dateTo)
    }

    private fun restoreRange(dateFrom: Date?, dateTo: Date?) {
        if (dateFrom != null) {
            // The first replayed tap sets the start. The second completes the range, or moves the
            // start if its date is earlier.
            onDateClicked(indexOfDate(dateFrom))
            if (dateTo != null) onDateClicked(indexOfDate(dateTo))
        }
    }

    /**
     * Gives -1 when no day or more than one day matches, because singleOrNull yields null and no
     * list entry equals it.
     */
    private fun indexOfDate(date: Date): Int {
        val item = calendarList
            .asSequence()
            .filterIsInstance<CalendarDayItemModel>()
            .singleOrNull { it.date == date }
        return calendarList.indexOfFirst { it == item }
    }

    /**
     * Days after start plus one year less a day get isLimitIncreased, then showDayNames redraws
     * the list. For example, with a start of 10 Mar 2024 every day from 10 Mar 2025 is flagged.
     */
    private fun updateAvailability() {
        selectedRange.from?.let {
            val cal = Calendar.getInstance()
            cal.timeInMillis = selectedRange.from?.date?.time ?: -1L
            cal.add(Calendar.YEAR, 1)
            cal.add(Calendar.DAY_OF_YEAR, -1)
            calendarList.filterIsInstance<CalendarDayItemModel>().forEach { day ->
                day.isLimitIncreased = day.date!!.after(cal.time)
            }
            viewState.showDayNames(calendarList)
        }
    }

}
