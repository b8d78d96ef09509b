/*
 * Binds ScreenRouter through BuyFlowModule rather than AppModule, which UseCaseFactory uses. Each
 * get() resolves the container through providerProvider, hands it to the module, and rejects a
 * null router with a NullPointerException.
 */
package ru.pelnorel.android.app.di.buyflow;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.ScreenRouter;

/**
 * Supplies ScreenRouter from BuyFlowModule.provideRouter, fed with a NavigationContainer<ScreenRouter> from providerProvider.
 */
public final class ItemFactory implements Factory<ScreenRouter> {
  private final BuyFlowModule module;

  private final Provider<NavigationContainer<ScreenRouter>> providerProvider;

  public ItemFactory(
      BuyFlowModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ScreenRouter get() {
    // The container is resolved first because the module needs it as an argument. A fresh get() on
    // the provider happens for every router requested.
    return proxyProvideItem(module, providerProvider.get());
  }

  public static ItemFactory create(
      BuyFlowModule module,
      Provider<NavigationContainer<ScreenRouter>> providerProvider) {
    return new ItemFactory(module, providerProvider);
  }

  public static ScreenRouter proxyProvideItem(
      BuyFlowModule instance, NavigationContainer<ScreenRouter> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideRouter(provider));
  }
}
