/*
 * Dagger subcomponent for internal payment in the prolong flow, built with an integer prolong id,
 * then supplying PaymentInternalPresenter.
 */
package ru.pelnorel.android.app.di.prolong.pay.internal

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.prolong.pay.internal.PaymentInternalPresenter

@Subcomponent(modules = [PaymentInternalModule::class])
interface PaymentInternalComponent {

    fun getPresenter(): PaymentInternalPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Primitive Int, so it must be bound before build().
         */
        @BindsInstance
        fun bindProlongId(id: Int): Builder

        fun build(): PaymentInternalComponent

    }
}
