package ru.pelnorel.android.app.di.prolong;

import javax.inject.Provider;

/**
 * Supplies the result of ProlongModule.provideRouter. It takes the same route type as
 * RouteFactory, so both share a source only if that provider returns a single instance.
 */
public final class ServiceFactory implements dagger.internal.Factory {
    private final ProlongModule module;
    private final Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider;

    public ServiceFactory(ProlongModule module, Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider) {
        this.module = module;
        this.routeProvider = routeProvider;
    }

    @Override
    public ru.a.a.f get() {
        return provideFor(module, routeProvider.get());
    }

    public static ServiceFactory create(ProlongModule module, Provider<ru.a.a.b_2<ru.a.a.f>> routeProvider) {
        return new ServiceFactory(module, routeProvider);
    }

    public static ru.a.a.f provideFor(ProlongModule module, ru.a.a.b_2<ru.a.a.f> route) {
        return dagger.a.h.b(module.provideRouter(route));
    }
}
