/*
 * Commands for the price-change screen. With AddToEndSingleStrategy, a re-attached view gets the
 * latest call of each command replayed.
 */
package ru.pelnorel.android.app.presentation.buyflow.pricechange

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PriceChangeView : MvpView {

    fun showPrice(price: String)

    fun showPriceUpdate(price: String)

    fun showPriceError(title: String, message: String, iconRes: Int)

}
