/*
 * Builds and drives a date picker in which the user chooses an end date after a loaded policy
 * period. On first attach the policy is loaded on the io scheduler, the month list is built and
 * the policy days are marked as an inactive range. The first day after the available date becomes
 * the active start. On the main thread, a 150 ms delayed post then pushes weekdays, months and the
 * title to the view. selectDay and clearSelection reshape the active range in the shared
 * calendarList and selectedDays, then send the end date to the interactor. Both depend on
 * loadPolicy having filled those lateinit fields first.
 */
package ru.pelnorel.android.app.presentation.prolong.date

import javax.inject.Inject
import android.os.Handler
import com.d.a.a_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.presentation.PeriodLabels
import ru.pelnorel.android.app.presentation.global.AppPresenter
import ru.pelnorel.android.app.system.SelectedDays
import ru.pelnorel.android.app.ui.buyflow.date.CalendarDayItemModel
import ru.pelnorel.android.app.ui.buyflow.date.SelectedType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max

@InjectViewState
class ChooseDatePresenter @Inject constructor(
    private val calendarDataSource: DatePickerCalendar,
    private val prolongInteractor: PolicyPaymentInteractor,
    private val calendarDateFormatter: PeriodLabels
) : AppPresenter<DatePickerView>() {

    private val daysInWeek = 7
    /**
     * Holds the months as a flat list; only CalendarDayItemModel entries are days, and any other
     * entry ends a run of days, as isLastInList shows.
     */
    private lateinit var calendarList: List<a_2>
    /**
     * from is the fixed start set by selectSingleDay; to is the tapped end, or null while only the
     * start is chosen.
     */
    private lateinit var selectedDays: SelectedDays<CalendarDayItemModel, CalendarDayItemModel?>
    /**
     * Index in calendarList of the start day; every range recolouring begins here.
     */
    private var selectedIndex = 0

    /**
     * Read only for firstDayOfWeek in the default locale, which decides where week rows begin and
     * end.
     */
    private val calendar by lazy { Calendar.getInstance(Locale.getDefault()) }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPolicy()
    }

    fun selectDay(index: Int) {
        viewState.setProgressVisible(true)
        selectRange(index)
    }

    fun clearSelection() = with(viewState) {
        clearMonths()
        resetSelection()
    }

    private fun loadPolicy() {
        addDisposable(prolongInteractor.loadPolicy()
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Truncates the current time to midnight so the offset below lands on a day
                // boundary.
                val calendar = Calendar.getInstance().apply {
                    set(Calendar.MILLISECOND, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.HOUR_OF_DAY, 0)
                }
                // Takes the later of today plus five days and the policy end. A policy ending in 2
                // days gives today+5; one ending in 30 days gives its own end.
                val available =
                    Date(max(calendar.timeInMillis + TimeUnit.DAYS.toMillis(5), it.to.time))

                // Runs inside doOnSuccess on the io thread, so building and marking the months
                // stays off the main thread.
                calendarList = calendarDataSource.getMonths(available.time)
                markDayTypes(calendarList, it.from, available)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                postViewUpdate()
            }, {
                // Only logs the error; the view is never updated, and selectedDays stays
                // uninitialised.
                it.printStackTrace()
            }))
    }

    /**
     * Handler() binds to the looper of the calling thread, which here is the main thread because
     * subscribe observes on it.
     */
    private fun postViewUpdate() = Handler().postDelayed({ updateView() }, 150)

    private fun updateView() = with(viewState) {
        showWeekdays(calendarDataSource.weekdayNames)
        showMonths(calendarList)
        showSelectedDateText()
    }

    private fun showSelectedDateText() = with(viewState) {
        // Date.year counts years since 1900, hence the added 1900.
        val yearStart = selectedDays.from.date.year + 1900
        val yearEnd = selectedDays.to?.date?.year?.plus(1900)
        val pattern = calendarDateFormatter.labelForYearOrNext(yearStart, yearEnd)
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        val formatted = formatter.format(selectedDays.from.date)

        showTitle(calendarDateFormatter.abbreviateWords(formatted))
    }

    /**
     * Gives each day from from to to an inactive shape, so the range is drawn split at week rows,
     * month starts and list breaks. The first day after to becomes the selected start, and the
     * loop stops there.
     */
    private fun markDayTypes(list: List<a_2>, from: Date, to: Date) {

        list.forEach {
            if (it is CalendarDayItemModel && it.date >= from && it.date <= to)
                it.selectedType = with(it.date) {
                    // Date.day runs from 0 for Sunday to 6; adding 1 matches the Calendar
                    // constants SUNDAY=1 through SATURDAY=7.
                    val dayOfWeek = day + 1
                    val selectedIndex = calendarList.indexOf(it)

                    when {
                        from == to -> SelectedType.SINGLE_INACTIVE
                        it.date == from && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_INACTIVE
                        it.date == from && isLastInList(selectedIndex) -> SelectedType.SINGLE_INACTIVE
                        it.date == from -> SelectedType.START_INACTIVE
                        it.date == to && isFirstDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_INACTIVE
                        // A day label of "1" marks the first day of a month, where a new segment
                        // has to start.
                        it.date == to && it.day == "1" -> SelectedType.SINGLE_INACTIVE
                        it.date == to -> SelectedType.END_INACTIVE
                        isLastInList(selectedIndex) && isFirstDayOfWeek(dayOfWeek) ->
                            SelectedType.SINGLE_INACTIVE
                        isLastInList(selectedIndex) -> SelectedType.END_INACTIVE
                        it.day == "1" && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_INACTIVE
                        it.day == "1" -> SelectedType.START_INACTIVE
                        isFirstDayOfWeek(dayOfWeek) -> SelectedType.START_INACTIVE
                        isLastDayOfWeek(dayOfWeek) -> SelectedType.END_INACTIVE
                        else -> SelectedType.RANGE_INACTIVE
                    }
                }
            else if (it is CalendarDayItemModel && it.date > to) {
                // Selects the first day after to as the start; the return skips all later items.
                selectSingleDay(it)
                return
            }
        }
    }

    private fun selectSingleDay(it: CalendarDayItemModel) {
        selectedIndex = calendarList.indexOf(it)

        selectedDays = SelectedDays(it, null)
        selectedDays.from = it
        it.selectedType = SelectedType.SINGLE_ACTIVE
    }

    /**
     * With Sunday first, the last day is 7 (Saturday). With Monday (2) first, (2+7-1)%7 = 1, which
     * is Sunday.
     */
    private fun isLastDayOfWeek(dayOfWeek: Int): Boolean =
        dayOfWeek == if (calendar.firstDayOfWeek == Calendar.SUNDAY)
            daysInWeek
        else (calendar.firstDayOfWeek + daysInWeek - 1) % daysInWeek

    private fun isFirstDayOfWeek(dayOfWeek: Int): Boolean = dayOfWeek == calendar.firstDayOfWeek

    /**
     * True for the final entry or when the next entry is not a day. An index of -1 from indexOf
     * would compare against index 0.
     */
    private fun isLastInList(selectedIndex: Int) =
        selectedIndex == calendarList.size - 1 || calendarList[selectedIndex + 1] !is CalendarDayItemModel

    /**
     * Recolours from the start to the larger of the tapped index and the old end. For example,
     * with start 10, an old end of 20 and a tap on 15, the loop covers 10..20 and cells 16..20
     * become NONE.
     */
    private fun selectRange(index: Int) {
        val selectedEndIndex =
            if (selectedDays.to == null) this.selectedIndex else calendarList.indexOf(
                selectedDays.to!!
            )
        val endIndex = max(index, selectedEndIndex)

        // The cast throws unless the tapped index holds a CalendarDayItemModel.
        selectedDays.to = calendarList[index] as CalendarDayItemModel

        // update all elements after selected index
        for (i in this.selectedIndex..endIndex) {
            (calendarList[i] as? CalendarDayItemModel)?.let { calendarDayItem ->
                if (!calendarDayItem.isSelectable) return@let
                // Converts to Calendar's day numbering, as in markDayTypes.
                val dayOfWeek = calendarDayItem.date.day + 1
                when {
                    // all elements to the right of the selected one are not active
                    i > index -> SelectedType.NONE
                    i == this.selectedIndex && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    i == this.selectedIndex && isLastInList(i) -> SelectedType.SINGLE_ACTIVE
                    i == this.selectedIndex && index == this.selectedIndex -> SelectedType.SINGLE_ACTIVE
                    i == index && isFirstDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    calendarDayItem.day == "1" && isLastDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    calendarDayItem.day == "1" && i == index -> SelectedType.SINGLE_ACTIVE
                    isLastInList(i) && isFirstDayOfWeek(dayOfWeek) -> SelectedType.SINGLE_ACTIVE
                    isLastInList(i) -> SelectedType.END_ACTIVE
                    isLastDayOfWeek(dayOfWeek) -> SelectedType.END_ACTIVE
                    i == this.selectedIndex -> SelectedType.START_ACTIVE
                    isFirstDayOfWeek(dayOfWeek) -> SelectedType.START_ACTIVE
                    calendarDayItem.day == "1" -> SelectedType.START_ACTIVE
                    i == index -> SelectedType.END_ACTIVE
                    else -> SelectedType.RANGE_ACTIVE
                }.let { calendarDayItem.selectedType = it }
            }
        }

        // Passes the start index and the furthest index that was recoloured.
        viewState.showDate(selectedIndex, endIndex)
        updateRangeText()
        // Sends the new end date to the interactor after every tap.
        prolongInteractor.setEndDate(selectedDays.to?.date)
    }

    /**
     * When an end is set, it refreshes the title, shows the formatted end through showError and
     * keeps progress visible. Without an end, the months are cleared.
     */
    private fun updateRangeText() {
        if (selectedDays.to != null) {
            showSelectedDateText()
            val year = selectedDays.to!!.date.year + 1900
            val dateFormat =
                SimpleDateFormat(calendarDateFormatter.labelForYear(year), Locale.getDefault())
            val formatted = dateFormat.format(selectedDays.to?.date)

            with(viewState) {
                showError(calendarDateFormatter.abbreviateWords(formatted))
                setProgressVisible(true)
            }

            return
        }

        viewState.clearMonths()
    }

    /**
     * Turns the start back into a single active day, clears every cell up to the old end and sends
     * a null end date to the interactor.
     */
    private fun resetSelection() {

        val selectedEndIndex =
            if (selectedDays.to == null) this.selectedIndex else calendarList.indexOf(
                selectedDays.to!!
            )

        // update all elements after selected index
        (calendarList[selectedIndex] as CalendarDayItemModel).selectedType = SelectedType.SINGLE_ACTIVE
        for (i in (selectedIndex + 1)..selectedEndIndex) {
            (calendarList[i] as? CalendarDayItemModel)?.selectedType = SelectedType.NONE
        }

        selectedDays.to = null
        prolongInteractor.setEndDate(selectedDays.to?.date)

        viewState.apply {
            // Here the second argument is a count: a start of 10 and an end of 14 give 5.
            showDate(selectedIndex, selectedEndIndex - selectedIndex + 1)
            setProgressVisible(false)
        }
    }
}
