package ru.pelnorel.android.app.di.prolong

import dagger.Module
import dagger.Provides
import ru.zenvinex.NavigationContainer
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.ScreenRouter

/**
 * Navigation for the prolong flow; router and holder are both read from a Cicerone created here.
 */
@Module
class ProlongModule {
        @Provides
        fun provideNavigatorHolder(cicerone: NavigationContainer<ScreenRouter>): NavigatorHolder = cicerone.navigatorHolder

        @Provides
        fun provideRouter(cicerone: NavigationContainer<ScreenRouter>): ScreenRouter = cicerone.router

        @Provides
        fun provideCicerone(): NavigationContainer<ScreenRouter> = NavigationContainer.create()
}
