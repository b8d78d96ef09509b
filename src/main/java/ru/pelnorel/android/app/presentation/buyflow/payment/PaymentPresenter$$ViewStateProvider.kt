/*
 * Gives Moxy a new PaymentViewState whenever a view state is requested.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PaymentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentViewState()
}
