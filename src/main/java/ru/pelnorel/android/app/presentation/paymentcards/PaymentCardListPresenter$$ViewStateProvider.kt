/*
 * Gives Moxy this presenter's view state: every getViewState call builds and returns a new
 * PaymentCardListViewState.
 */
package ru.pelnorel.android.app.presentation.paymentcards

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PaymentCardListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentCardListViewState()
}
