package ru.pelnorel.android.app.di.buyflow;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.e;
import ru.zenvinex.f;

/**
 * Same wiring as the app-level e binding, but the module here is BuyFlowModule.
 */
public final class ServiceFactory implements Factory<e> {
  private final BuyFlowModule module;

  private final Provider<b_2<f>> providerProvider;

  public ServiceFactory(
      BuyFlowModule module,
      Provider<b_2<f>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * The b_2<f> is taken from providerProvider per call, so which instance arrives depends on that
   * binding.
   */
  @Override
  public e get() {
    return proxyProvideService(module, providerProvider.get());
  }

  public static ServiceFactory create(
      BuyFlowModule module,
      Provider<b_2<f>> providerProvider) {
    return new ServiceFactory(module, providerProvider);
  }

  /**
   * A null from provideNavigatorHolder throws NullPointerException here.
   */
  public static e proxyProvideService(
      BuyFlowModule instance, b_2<f> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideNavigatorHolder(provider));
  }
}
