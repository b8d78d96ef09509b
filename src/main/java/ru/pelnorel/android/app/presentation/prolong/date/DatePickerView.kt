/*
 * Moxy view contract for the date picker. By default each command is kept in the view state, with
 * only the latest call per method, and replayed to a reattached view.
 */
package ru.pelnorel.android.app.presentation.prolong.date

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface DatePickerView : MvpView {

    fun showTitle(title: String)

    fun clearMonths()

    fun showWeekdays(months: List<String>)

    fun setProgressVisible(visible: Boolean)

    fun showMonths(months: List<a_2>)

    /**
     * Runs once and is not replayed after reattach.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showDate(maxDate: Int, additionalDays: Int)

    fun showError(error: String)
}
