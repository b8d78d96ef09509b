/*
 * Commands PaymentPresenter sends to its screen. Under AddToEndSingleStrategy the latest call of
 * each is replayed to a reattached view.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment

import com.stripe.android.paymentsheet.PaymentSheet
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PaymentView : MvpView {
    fun openPaymentUrl(url: String, tag: String)
    fun showPaymentSheet(clientSecret: String, publishableKey: String, customerConfiguration: PaymentSheet.CustomerConfiguration?)
    fun close()
}
