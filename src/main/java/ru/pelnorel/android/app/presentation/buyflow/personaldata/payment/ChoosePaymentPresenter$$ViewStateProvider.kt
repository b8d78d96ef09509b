/*
 * Gives Moxy a new PaymentMethodsViewState each time getViewState is called, for use by
 * ChoosePaymentPresenter.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata.payment

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ChoosePaymentPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return PaymentMethodsViewState()
    }

}
