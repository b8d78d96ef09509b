/*
 * Dagger subcomponent for the payment screen: it injects PaymentActivity, supplies
 * PaymentPresenter, and hands out builders for its child flows.
 */
package ru.pelnorel.android.app.di.payment

import dagger.Subcomponent
import ru.pelnorel.android.app.di.buyflow.BuyFlowComponent
import ru.pelnorel.android.app.di.prolong.ProlongFlowComponent
import ru.pelnorel.android.app.presentation.buyflow.payment.PaymentPresenter
import ru.pelnorel.android.app.ui.buyflow.payment.PaymentActivity

/**
 * Parent of the buy-flow and prolong-flow components, which inherit PaymentModule bindings.
 */
@Subcomponent(modules = [PaymentModule::class])
interface PaymentComponent {
    fun inject(activity: PaymentActivity)

    fun getPresenter(): PaymentPresenter

    fun getBuyFlowBuilder(): BuyFlowComponent.Builder

    /**
     * The prolong builder needs a policy id and a Boolean flag bound before build() succeeds.
     */
    fun getProlongFlowBuilder(): ProlongFlowComponent.Builder
}
