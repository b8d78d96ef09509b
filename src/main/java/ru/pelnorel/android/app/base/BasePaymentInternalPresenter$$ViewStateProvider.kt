/*
 * Supplies the presenter's view state, returning a new PaymentViewState on every getViewState
 * call.
 */
package ru.pelnorel.android.app.base

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BasePaymentInternalPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return PaymentViewState()
    }
}
