package ru.pelnorel.android.app.di.prolong

import dagger.Module
import dagger.Provides
import javax.inject.Named
import ru.pelnorel.android.app.di.buyflow.BuyFlowScope
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor
import ru.pelnorel.android.app.presentation.buyflow.StepModel
import ru.pelnorel.android.app.presentation.prolong.date.DatePickerCalendar
import ru.zenvinex.NavigationContainer
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.ScreenRouter

/**
 * Navigation for the prolong flow; router and holder, named "flow", are both read from the one
 * Cicerone created here for the flow. The steps, the calendar and the promo check come from the
 * flow's ProlongStepsFactory.
 */
@Module
class ProlongModule {
        @Provides
        @Named("flow")
        fun provideNavigatorHolder(@Named("flow") cicerone: NavigationContainer<ScreenRouter>): NavigatorHolder = cicerone.navigatorHolder

        @Provides
        @Named("flow")
        fun provideRouter(@Named("flow") cicerone: NavigationContainer<ScreenRouter>): ScreenRouter = cicerone.router

        @Provides
        @Named("flow")
        @BuyFlowScope
        fun provideCicerone(): NavigationContainer<ScreenRouter> = NavigationContainer.create()

        private val stepsFactory = ProlongStepsFactory()

        @Provides
        fun provideSteps(isRenew: Boolean): List<StepModel> = stepsFactory.buildSteps(isRenew)

        @Provides
        fun provideDateStepper(): DatePickerCalendar = stepsFactory.dateStepper

        @Provides
        fun providePromoCodeInteractor(prolongInteractor: PolicyPaymentInteractor): CouponInteractor =
                stepsFactory.toBuyFlowInteractor(prolongInteractor)
}
