/*
 * Dagger subcomponent for the card list that supplies its presenter and the builder for per-card
 * delete components under it.
 */
package ru.pelnorel.android.app.di.paymentcards

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardListPresenter

@Subcomponent(modules = [PaymentCardListModule::class])
interface PaymentCardListComponent {
    fun getDeletePaymentCardBuilder(): DeletePaymentCardComponent.Builder

    fun getPresenter(): PaymentCardListPresenter
}
