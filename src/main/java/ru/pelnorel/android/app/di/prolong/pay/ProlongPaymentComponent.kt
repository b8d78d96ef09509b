/*
 * Dagger subcomponent that supplies ProlongPaymentPresenter from ProlongPaymentModule bindings.
 */
package ru.pelnorel.android.app.di.prolong.pay

import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.prolong.pay.ProlongPaymentPresenter

@Subcomponent(modules = [ProlongPaymentModule::class])
interface ProlongPaymentComponent {

    fun getPresenter(): ProlongPaymentPresenter
}
