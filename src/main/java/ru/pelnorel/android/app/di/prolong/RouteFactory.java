package ru.pelnorel.android.app.di.prolong;

import javax.inject.Provider;

/**
 * Supplies the result of ProlongModule.provideNavigatorHolder. The route provider is queried again
 * on every get(), so any sharing depends on how that provider is scoped.
 */
public final class RouteFactory implements dagger.internal.Factory {
    private final ProlongModule provider;
    private final Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider;

    public RouteFactory(ProlongModule provider, Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider) {
        this.provider = provider;
        this.routeProvider = routeProvider;
    }

    @Override
    public ru.a.a.e get() {
        return provideFor(provider, routeProvider.get());
    }

    public static RouteFactory create(ProlongModule provider, Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider) {
        return new RouteFactory(provider, routeProvider);
    }

    /**
     * Static, so a caller that already holds a route can skip the provider.
     */
    public static ru.a.a.e provideFor(ProlongModule provider, ru.a.a.b_2<ru.a.a.f> route) {
        return dagger.a.h.b(provider.provideNavigatorHolder(route));
    }
}
