package ru.pelnorel.android.app.di.app

import dagger.Module
import dagger.Provides
import ru.terrakok.cicerone.Cicerone
import ru.zenvinex.NavigatorHolder
import ru.terrakok.cicerone.Router

/**
 * Lives at app scope, so its Router is separate from the buy-flow Router in BuyFlowModule.
 */
@Module
class CiceroneModule {

    /**
     * Scoped so the holder and the router come from one Cicerone. With two instances, router
     * commands would never reach the navigator set on the holder.
     */
    @AppScope
    @Provides
    fun createCicerone(): Cicerone<Router> {
        return Cicerone.create()
    }

    @AppScope
    @Provides
    fun provideNavigatorHolder(cicerone: Cicerone<Router>): NavigatorHolder {
        return cicerone.navigatorHolder
    }

    @AppScope
    @Provides
    fun provideRouter(cicerone: Cicerone<Router>): Router {
        return cicerone.router
    }

}
