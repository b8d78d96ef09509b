/*
 * Dagger subcomponent for deleting one card, built from PaymentCardListComponent with that card's
 * id, then supplying DeletePaymentCardPresenter.
 */
package ru.pelnorel.android.app.di.paymentcards

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.paymentcards.DeletePaymentCardPresenter

@Subcomponent(modules = [DeletePaymentCardModule::class])
interface DeletePaymentCardComponent {
    fun getPresenter(): DeletePaymentCardPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Non-null, so build() fails if this bind is skipped.
         */
        @BindsInstance
        fun bindArgument(cardId: String): Builder

        fun build(): DeletePaymentCardComponent
    }
}
