/*
 * Commands for the delete-card screen; under AddToEndSingleStrategy a reattached view replays only
 * the latest call of each command.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DeletePaymentCardView : MvpView {

    fun showDeleteProgress()

    fun showError(title: String, description: String)

    fun onCardDeleted()

}
