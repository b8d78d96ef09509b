/*
 * Gives Moxy a new PaymentViewState, taken from the base package rather than this payment package,
 * whenever a view state is requested.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment.internal

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.pelnorel.android.app.base.PaymentViewState

class `PaymentInternalPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentViewState()
}
