package ru.pelnorel.android.app.di.prolong

import dagger.Module
import dagger.Provides
import ru.terrakok.cicerone.Cicerone
import ru.zenvinex.NavigatorHolder
import ru.terrakok.cicerone.Router

/**
 * Navigation for the prolong flow; router and holder are both read from a Cicerone created here.
 */
@Module
class ProlongModule {
        @Provides
        fun provideNavigatorHolder(cicerone: Cicerone<Router>): NavigatorHolder = cicerone.navigatorHolder

        @Provides
        fun provideRouter(cicerone: Cicerone<Router>): Router = cicerone.router

        @Provides
        fun provideCicerone(): Cicerone<Router> = Cicerone.create()
}
