/*
 * Supplies the ScreenRouter derived from a navigation container. get() resolves the container
 * through its Provider, and ProlongModule.provideRouter derives the router from it. This follows
 * the same pattern as RouteFactory, which derives the NavigatorHolder from the same container
 * type.
 */
package ru.pelnorel.android.app.di.prolong;

import javax.inject.Provider;

public final class ServiceFactory implements dagger.internal.Factory {
    private final ProlongModule module;
    private final Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider;

    public ServiceFactory(ProlongModule module, Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider) {
        this.module = module;
        this.routeProvider = routeProvider;
    }

    @Override
    public ru.zenvinex.ScreenRouter get() {
        return provideFor(module, routeProvider.get());
    }

    public static ServiceFactory create(ProlongModule module, Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider) {
        return new ServiceFactory(module, routeProvider);
    }

    public static ru.zenvinex.ScreenRouter provideFor(ProlongModule module, ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter> route) {
        // A null router from provideRouter is turned into a NullPointerException here rather than
        // being passed on to callers.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRouter(route));
    }
}
