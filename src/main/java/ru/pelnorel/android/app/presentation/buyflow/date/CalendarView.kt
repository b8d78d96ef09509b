/*
 * Declares the commands a calendar screen takes from its presenter. Under AddToEndSingleStrategy
 * the latest call of each command is replayed to a reattached view, except selectRange, which runs
 * once and is not kept.
 */
package ru.pelnorel.android.app.presentation.buyflow.date

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CalendarView : MvpView {

    fun showCalendarItems(calendarItems: List<a_2>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun selectRange(start: Int, end: Int)

    fun showHint(title: String)

    fun showMonthTitle(title: String)

    fun showDayNames(dayNames: List<a_2>)

    fun showWeekdays(weekdays: List<String>)

    fun showEmpty()

    fun showProgress(show: Boolean)

    fun setButtonEnabled(enabled: Boolean)

    fun clearSelection()
}
