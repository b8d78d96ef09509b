/*
 * Supplies a NavigatorHolder derived from a navigation container. get() pulls the container from
 * its Provider and hands it, together with ProlongModule, to provideNavigatorHolder. The container
 * is resolved before the module call on every get(), and a null holder raises
 * NullPointerException.
 */
package ru.pelnorel.android.app.di.prolong;

import javax.inject.Provider;

public final class RouteFactory implements dagger.internal.Factory {
    private final ProlongModule provider;
    private final Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider;

    public RouteFactory(ProlongModule provider, Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider) {
        this.provider = provider;
        this.routeProvider = routeProvider;
    }

    @Override
    public ru.zenvinex.NavigatorHolder get() {
        // The container is resolved anew on each call; whether repeated calls share one container
        // depends on how routeProvider is scoped.
        return provideFor(provider, routeProvider.get());
    }

    public static RouteFactory create(ProlongModule provider, Provider<ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter>> routeProvider) {
        return new RouteFactory(provider, routeProvider);
    }

    public static ru.zenvinex.NavigatorHolder provideFor(ProlongModule provider, ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter> route) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provider.provideNavigatorHolder(route));
    }
}
