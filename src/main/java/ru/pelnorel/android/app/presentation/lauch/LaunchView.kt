/*
 * Declares the launch screen's one command, which runs once and is not replayed after re-attach.
 */
package ru.pelnorel.android.app.presentation.lauch

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface LaunchView : MvpView {
    fun showSpecialOffer(promoCode: String, discount: String, validUntil: Long)
}
