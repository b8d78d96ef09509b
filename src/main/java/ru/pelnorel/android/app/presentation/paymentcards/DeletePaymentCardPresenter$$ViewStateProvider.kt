/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PaymentCardsViewState.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DeletePaymentCardPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentCardsViewState()
}
