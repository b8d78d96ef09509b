/*
 * Gives Moxy a new PaymentViewState, from the base package, to record and replay view commands for
 * PaymentInternalPresenter.
 */
package ru.pelnorel.android.app.presentation.prolong.pay.internal

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.pelnorel.android.app.base.PaymentViewState

class `PaymentInternalPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PaymentViewState()
}
