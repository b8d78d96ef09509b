/*
 * Declares the promo screen's view commands. Under AddToEndSingleStrategy, Moxy keeps only the
 * latest call of each command and replays it when a view re-attaches.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate.promo

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PromoView : MvpView {

    fun showPromoCode(promo: String)

    fun showPromoError()

    fun setApplyEnabled(enabled: Boolean)

    fun showPromoSuccess()

    fun showErrorMessage(msg: String)

    fun setLoading(loading: Boolean)

}
