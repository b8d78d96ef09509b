/*
 * Moxy view for the payment method list; AddToEndSingleStrategy replays only the latest
 * showMethods call on reattach.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata.payment

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem

@StateStrategyType(AddToEndSingleStrategy::class)
interface PaymentMethodsView : MvpView {
    fun showMethods(data: List<PaymentMethodItem>)
}
