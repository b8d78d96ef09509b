/*
 * Creates NavigationContainer<ScreenRouter> from BuyFlowModule, the same type that ItemFactory's
 * providerProvider yields. get() delegates to the static helper, and a null container from the
 * module ends in NullPointerException.
 */
package ru.pelnorel.android.app.di.buyflow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.ScreenRouter;

/**
 * Builds NavigationContainer<ScreenRouter> through BuyFlowModule.createCicerone, with no injected inputs.
 */
public final class ModelFactory implements Factory<NavigationContainer<ScreenRouter>> {
  private final BuyFlowModule module;

  public ModelFactory(BuyFlowModule module) {
    this.module = module;
  }

  @Override
  public NavigationContainer<ScreenRouter> get() {
    return proxyProvideModel(module);
  }

  public static ModelFactory create(BuyFlowModule module) {
    return new ModelFactory(module);
  }

  /**
   * Keeps no instance; every call asks the module again.
   */
  public static NavigationContainer<ScreenRouter> proxyProvideModel(BuyFlowModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.createCicerone());
  }
}
