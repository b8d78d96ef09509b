/*
 * Step subcomponent giving the payment method choice presenter, resolved from the buy flow graph.
 */
package ru.pelnorel.android.app.di.buyflow.personaldata.payment

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.personaldata.payment.ChoosePaymentPresenter

@Subcomponent
interface ChoosePaymentComponent {

    fun presenter(): ChoosePaymentPresenter

}
