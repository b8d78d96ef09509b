/*
 * Dagger graph for the buy flow: its BuyFlowScope objects, such as the flow's own navigation and
 * calendar state, are shared by the flow presenter, the fragment it injects and every step
 * subcomponent it hands out. The step subcomponents declare no scope or modules, so they resolve
 * everything through this graph. Its builder binds one Boolean saying whether to show the intro.
 */
package ru.pelnorel.android.app.di.buyflow

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.di.buyflow.agegroups.AgeGroupsComponent
import ru.pelnorel.android.app.di.buyflow.choosecountry.ChooseCountryComponent
import ru.pelnorel.android.app.di.buyflow.date.ChooseDateComponent
import ru.pelnorel.android.app.di.buyflow.payment.PaymentInternalComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.PersonalDataComponent
import ru.pelnorel.android.app.di.buyflow.personaldata.payment.ChoosePaymentComponent
import ru.pelnorel.android.app.di.buyflow.pricechange.PriceChangeComponent
import ru.pelnorel.android.app.di.buyflow.rate.PromoComponent
import ru.pelnorel.android.app.di.buyflow.rate.RateComponent
import ru.pelnorel.android.app.presentation.buyflow.BuyFlowPresenter
import ru.pelnorel.android.app.ui.buyflow.BuyFlowFragment

/**
 * A subcomponent of PaymentComponent, so it sees the whole app data graph.
 */
@BuyFlowScope
@Subcomponent(modules = [BuyFlowModule::class, BuyFlowStateModule::class])
interface BuyFlowComponent {

    /**
     * A builder is returned here because the step index is bound per build, so each payment screen
     * gets its own index while sharing this graph.
     */
    fun paymentInternalBuilder(): PaymentInternalComponent.Builder

    fun inject(fragment: BuyFlowFragment)

    fun buyFlowPresenter(): BuyFlowPresenter

    fun chooseCountryComponent(): ChooseCountryComponent

    fun chooseDateComponent(): ChooseDateComponent

    fun ageGroupsComponent(): AgeGroupsComponent

    fun rateComponent(): RateComponent

    fun personalDataComponent(): PersonalDataComponent

    fun priceChangeComponent(): PriceChangeComponent

    fun choosePaymentComponent(): ChoosePaymentComponent

    fun promoComponent(): PromoComponent


    @Subcomponent.Builder
    interface Builder {

        /**
         * Bound as an unqualified Boolean, so any Boolean injected in this graph or its children
         * receives this value.
         */
        @BindsInstance
        fun setShowIntro(need2ShowIntro: Boolean): Builder

        fun build(): BuyFlowComponent
    }

}
