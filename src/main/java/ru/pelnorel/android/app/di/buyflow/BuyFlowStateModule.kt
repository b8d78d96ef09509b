/*
 * Binds the buy flow interactor as the coupon interactor and hands out one calendar state object
 * for the flow.
 */
package ru.pelnorel.android.app.di.buyflow

import dagger.Module
import dagger.Provides
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor
import ru.pelnorel.android.app.presentation.buyflow.date.CalendarModel

@Module
class BuyFlowStateModule {

    // One calendar state instance per module, shared by every injection
    private val dateState = CalendarModel()

    @BuyFlowScope
    @Provides
    fun provideBuyInsurancePolicyUseCase(buyInsurancePolicyInteractor: BuyFlowInteractor): CouponInteractor {
        return buyInsurancePolicyInteractor
    }

    @BuyFlowScope
    @Provides
    fun provideDateState(): CalendarModel = dateState

}
