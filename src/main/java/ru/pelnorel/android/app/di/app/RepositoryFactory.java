/*
 * Supplies NavigatorHolder from AppModule in two steps. The container is first resolved through
 * providerProvider, then passed to provideNavigatorHolder, and the result goes through Dagger's
 * null check. UseCaseFactory follows the same shape: it resolves its input from a Provider, then
 * calls the module method.
 */
package ru.pelnorel.android.app.di.app;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.NavigatorHolder;
import ru.zenvinex.ScreenRouter;

/**
 * Supplies NavigatorHolder by handing a NavigationContainer<ScreenRouter> to the module's provideNavigatorHolder.
 */
public final class RepositoryFactory implements Factory<NavigatorHolder> {
  private final AppModule module;

  /**
   * Source of the container. A null from it is passed on unchecked; only the holder the module
   * returns is tested for null.
   */
  private final Provider<NavigationContainer<ScreenRouter>> providerProvider;

  public RepositoryFactory(
      AppModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Every call pulls NavigationContainer<ScreenRouter> from providerProvider again, so sharing depends on how that provider
   * is bound.
   */
  @Override
  public NavigatorHolder get() {
    return proxyProvideRepository(module, providerProvider.get());
  }

  public static RepositoryFactory create(
      AppModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    return new RepositoryFactory(module, providerProvider);
  }

  public static NavigatorHolder proxyProvideRepository(
      AppModule instance, NavigationContainer<ScreenRouter> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideNavigatorHolder(provider));
  }
}
