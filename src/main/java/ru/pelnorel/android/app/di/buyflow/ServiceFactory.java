package ru.pelnorel.android.app.di.buyflow;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.NavigatorHolder;
import ru.zenvinex.ScreenRouter;

/**
 * Same wiring as the app-level NavigatorHolder binding, but the module here is BuyFlowModule.
 */
public final class ServiceFactory implements Factory<NavigatorHolder> {
  private final BuyFlowModule module;

  private final Provider<NavigationContainer<ScreenRouter>> providerProvider;

  public ServiceFactory(
      BuyFlowModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * The NavigationContainer<ScreenRouter> is taken from providerProvider per call, so which instance arrives depends on that
   * binding.
   */
  @Override
  public NavigatorHolder get() {
    return proxyProvideService(module, providerProvider.get());
  }

  public static ServiceFactory create(
      BuyFlowModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    return new ServiceFactory(module, providerProvider);
  }

  /**
   * A null from provideNavigatorHolder throws NullPointerException here.
   */
  public static NavigatorHolder proxyProvideService(
      BuyFlowModule instance, NavigationContainer<ScreenRouter> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideNavigatorHolder(provider));
  }
}
