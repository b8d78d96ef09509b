/*
 * Gives Moxy a new PayViewState to record and replay view commands for ProlongPaymentPresenter.
 */
package ru.pelnorel.android.app.presentation.prolong.pay

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProlongPaymentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PayViewState()
}
