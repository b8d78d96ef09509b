/*
 * Payment step subcomponent; its builder binds an Int step index, which the presenter, or anything
 * else in this graph that injects an unqualified Int, receives.
 */
package ru.pelnorel.android.app.di.buyflow.payment

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.buyflow.payment.internal.PaymentInternalPresenter

@Subcomponent
interface PaymentInternalComponent {

    fun presenter(): PaymentInternalPresenter

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance
        fun setStepIndex(stepIndex: Int): Builder

        fun build(): PaymentInternalComponent
    }

}
