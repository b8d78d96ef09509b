/*
 * Commands for the promo code screen; AddToEndSingleStrategy keeps only the latest call of each
 * command and replays it when a view attaches again.
 */
package ru.pelnorel.android.app.presentation.promocode

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PromoCodeView : MvpView {
    fun showExpiryDate(expiryDate: String)
    fun setRawCode(rawCode: String)
    fun setFormattedCode(formattedCode: String)
}
