/*
 * Builds one navigation container for each AppScope component and hands out that container's
 * navigator holder and router, so both come from the same object.
 */
package ru.pelnorel.android.app.di.app

import dagger.Module
import dagger.Provides
import ru.zenvinex.NavigationContainer
import ru.zenvinex.NavigatorHolder
import ru.zenvinex.ScreenRouter

@Module
class CiceroneModule {

    @AppScope
    @Provides
    fun createCicerone(): NavigationContainer<ScreenRouter> {
        return NavigationContainer.create()
    }

    @AppScope
    @Provides
    fun provideNavigatorHolder(cicerone: NavigationContainer<ScreenRouter>): NavigatorHolder {
        return cicerone.navigatorHolder
    }

    @AppScope
    @Provides
    fun provideRouter(cicerone: NavigationContainer<ScreenRouter>): ScreenRouter {
        return cicerone.router
    }

}
