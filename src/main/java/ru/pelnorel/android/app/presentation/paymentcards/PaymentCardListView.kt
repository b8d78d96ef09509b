/*
 * Commands for the payment-card list screen, each with its own replay strategy for a reattached
 * view.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface PaymentCardListView : MvpView {

    companion object {
        const val ErrorStateTag = "error_tag"
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPaymentCards(paymentCards: List<PaymentCardItem>)

    /**
     * Shares ErrorStateTag with hideStub, so only the later of the two is kept for replay.
     */
    @StateStrategyType(tag = ErrorStateTag, value = AddToEndSingleTagStrategy::class)
    fun showErrorPlaceholder(title: String, description: String, retryVisible: Boolean, imageResId: Int)

    @StateStrategyType(tag = ErrorStateTag, value = AddToEndSingleTagStrategy::class)
    fun hideStub()

    /**
     * Runs once and is not replayed, so a delete request is not repeated after a reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCardDeleted(cardId: String)

}
