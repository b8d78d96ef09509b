/*
 * Supplies the buy flow's own navigation container, holder and router, all qualified "flow" so
 * they don't clash with the app-level unqualified ones, plus the ordered list of step models.
 */
package ru.pelnorel.android.app.di.buyflow

import dagger.Module
import dagger.Provides
import javax.inject.Named
import ru.zenvinex.NavigationContainer
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.ScreenRouter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.StepModel

/**
 * Has its own Cicerone, separate from the app-level one, so navigation inside the buy flow uses
 * its own Router and holder, named "flow".
 */
@Module
class BuyFlowModule {

    @BuyFlowScope
    @Provides
    @Named("flow")
    fun createCicerone(): NavigationContainer<ScreenRouter> {
        return NavigationContainer.create()
    }

    @BuyFlowScope
    @Provides
    @Named("flow")
    fun provideNavigatorHolder(@Named("flow") cicerone: NavigationContainer<ScreenRouter>): NavigatorHolder {
        return cicerone.navigatorHolder
    }

    @BuyFlowScope
    @Provides
    @Named("flow")
    fun provideRouter(@Named("flow") cicerone: NavigationContainer<ScreenRouter>): ScreenRouter {
        return cicerone.router
    }

    /**
     * Unscoped, so every injection builds a fresh six-item list; entries keep insertion order,
     * country choice at index 0 through payment at index 5, and each pairs a string resource with
     * a key string.
     */
    @Provides
    fun provideSteps(): List<StepModel> {
        return ArrayList<StepModel>()
            .apply {
                add(StepModel(R.string.policy_creation_step_where, "buy_flow_choose_country"))
                add(StepModel(R.string.policy_creation_step_dates, "buy_flow_choose_date"))
                add(StepModel(R.string.policy_creation_step_age, "buy_flow_age_groups"))
                add(StepModel(R.string.policy_creation_step_tariffs, "buy_flow_step_rate"))
                add(StepModel(R.string.policy_creation_step_data, "buy_flow_step_data"))
                add(StepModel(R.string.policy_creation_step_payment, "buy_flow_step_payment"))
            }
    }

}
