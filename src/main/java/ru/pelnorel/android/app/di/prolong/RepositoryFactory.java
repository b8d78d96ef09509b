/*
 * Supplies the ScreenRouter navigation container built by ProlongModule.provideCicerone, with a
 * null check on the result.
 */
package ru.pelnorel.android.app.di.prolong;

public final class RepositoryFactory implements dagger.internal.Factory {
    private final ProlongModule module;

    public RepositoryFactory(ProlongModule module) {
        this.module = module;
    }

    @Override
    public ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter> get() {
        return provideFor(module);
    }

    public static RepositoryFactory create(ProlongModule module) {
        return new RepositoryFactory(module);
    }

    public static ru.zenvinex.NavigationContainer<ru.zenvinex.ScreenRouter> provideFor(ProlongModule module) {
        // This container type is the input that RouteFactory and ServiceFactory take through their
        // providers to derive the navigator holder and the router.
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCicerone());
    }
}
