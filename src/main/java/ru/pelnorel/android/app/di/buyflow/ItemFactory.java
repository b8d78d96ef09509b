package ru.pelnorel.android.app.di.buyflow;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.f;

/**
 * Supplies f from BuyFlowModule.provideRouter, fed with a b_2<f> from providerProvider.
 */
public final class ItemFactory implements Factory<f> {
  private final BuyFlowModule module;

  private final Provider<b_2<f>> providerProvider;

  public ItemFactory(
      BuyFlowModule module,
      Provider<b_2<f>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Nothing is cached, so each get() invokes provideRouter again.
   */
  @Override
  public f get() {
    return proxyProvideItem(module, providerProvider.get());
  }

  public static ItemFactory create(
      BuyFlowModule module,
      Provider<b_2<f>> providerProvider) {
    return new ItemFactory(module, providerProvider);
  }

  /**
   * A null from provideRouter throws NullPointerException here.
   */
  public static f proxyProvideItem(
      BuyFlowModule instance, b_2<f> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideRouter(provider));
  }
}
