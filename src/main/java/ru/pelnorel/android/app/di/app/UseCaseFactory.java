package ru.pelnorel.android.app.di.app;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.ScreenRouter;

/**
 * Supplies ScreenRouter by handing a NavigationContainer<ScreenRouter> to the module's provideRouter.
 */
public final class UseCaseFactory implements Factory<ScreenRouter> {
  private final AppModule module;

  private final Provider<NavigationContainer<ScreenRouter>> providerProvider;

  public UseCaseFactory(
      AppModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Both the NavigationContainer<ScreenRouter> and the module call are fetched again on every get(); this class keeps
   * nothing.
   */
  @Override
  public ScreenRouter get() {
    return proxyProvideUseCase(module, providerProvider.get());
  }

  public static UseCaseFactory create(
      AppModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    return new UseCaseFactory(module, providerProvider);
  }

  /**
   * A null from provideRouter throws NullPointerException instead of being injected.
   */
  public static ScreenRouter proxyProvideUseCase(
      AppModule instance, NavigationContainer<ScreenRouter> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideRouter(provider));
  }
}
