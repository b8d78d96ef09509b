/*
 * Declares what the country screen can be told, and Moxy strategies decide which calls are
 * replayed to a view that attaches again. By default only the latest call of each command is kept.
 * SingleStateStrategy commands clear the queue, and OneExecution commands run once and are not
 * replayed.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import com.d.a.a_2
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ChooseCountryView : MvpView {

    /**
     * showError and showCountryList share "error_tag", so each one replaces the other in the
     * replay queue.
     */
    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showError(title: String, message: String, showRetry: Boolean, image: Int)

    fun showCountries(countries: List<a_2>)

    fun showSelectedCountries(countries: List<CountryUiModel>)

    @StateStrategyType(SingleStateStrategy::class)
    fun showLoadingIndicator()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCountryDeselected(country: CountryUiModel)


    @StateStrategyType(tag = "error_tag", value = AddToEndSingleTagStrategy::class)
    fun showCountryList()

    @StateStrategyType(SingleStateStrategy::class)
    fun showEmptyState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSelectionHint()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToPosition(pos: Int)

    fun setLoading(state: Boolean)

    companion object
}
