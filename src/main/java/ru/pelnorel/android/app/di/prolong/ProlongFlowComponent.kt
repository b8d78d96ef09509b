/*
 * Scoped Dagger subcomponent for the prolong flow, built from PaymentComponent with a policy id
 * and a Boolean flag. Under @BuyFlowScope, scoped bindings such as the "flow" navigation container
 * exist once per built component and are shared by the flow fragment, the presenter and every
 * child step component. The children come from the getters below; the internal payment child needs
 * its own Int id first.
 */
package ru.pelnorel.android.app.di.prolong

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.di.buyflow.BuyFlowScope
import ru.pelnorel.android.app.di.buyflow.rate.PromoComponent
import ru.pelnorel.android.app.di.prolong.date.ChooseDateComponent
import ru.pelnorel.android.app.di.prolong.pay.ProlongPaymentComponent
import ru.pelnorel.android.app.di.prolong.pay.internal.PaymentInternalComponent
import ru.pelnorel.android.app.presentation.prolong.ProlongPresenter
import ru.pelnorel.android.app.ui.prolong.ProlongFlowFragment

@BuyFlowScope
@Subcomponent(
        modules = [
            (ProlongModule::class)]
)
interface ProlongFlowComponent {

    fun inject(prolongFlowFragment: ProlongFlowFragment)

    fun getPaymentInternalBuilder(): PaymentInternalComponent.Builder

    fun getPromoComponent(): PromoComponent

    fun getChooseDateComponent(): ChooseDateComponent

    fun getProlongPaymentComponent(): ProlongPaymentComponent

    fun getPresenter(): ProlongPresenter

    @Subcomponent.Builder
    interface Builder {
        /**
         * Non-null String, so build() fails unless this is called.
         */
        @BindsInstance
        fun bindPolicyId(id: String): Builder

        /**
         * The Boolean bound here is the one ProlongModule passes to buildSteps, so it decides
         * which step list the flow gets.
         */
        @BindsInstance
        fun bindProlongFlag(isYearly: Boolean): Builder

        fun build(): ProlongFlowComponent
    }
}
