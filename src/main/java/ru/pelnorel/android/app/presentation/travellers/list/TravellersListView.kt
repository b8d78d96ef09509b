/*
 * Commands for the travellers screen and how Moxy replays them. Most commands keep only their
 * latest call for a reattached view. showPlaceholder and hidePlaceholder share ERROR_TAG, so only
 * the more recent of the two is kept. showTravellerName runs once and is never replayed.
 */
package ru.pelnorel.android.app.presentation.travellers.list

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.pelnorel.android.app.entity.Person

@StateStrategyType(AddToEndSingleStrategy::class)
interface TravellersListView : MvpView {

    companion object Holder {

        const val ERROR_TAG = "error_tag"
    }

    fun showTravellers(travellers: List<Person>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = ERROR_TAG)
    fun hidePlaceholder()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTravellerName(id: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = ERROR_TAG)
    fun showPlaceholder(title: String, description: String, showButton: Boolean, imageResId: Int)
}
