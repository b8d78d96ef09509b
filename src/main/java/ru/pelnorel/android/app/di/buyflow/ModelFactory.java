package ru.pelnorel.android.app.di.buyflow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.f;

/**
 * Builds b_2<f> through BuyFlowModule.createCicerone, with no injected inputs.
 */
public final class ModelFactory implements Factory<b_2<f>> {
  private final BuyFlowModule module;

  public ModelFactory(BuyFlowModule module) {
    this.module = module;
  }

  @Override
  public b_2<f> get() {
    return proxyProvideModel(module);
  }

  public static ModelFactory create(BuyFlowModule module) {
    return new ModelFactory(module);
  }

  /**
   * A null from createCicerone throws NullPointerException here.
   */
  public static b_2<f> proxyProvideModel(BuyFlowModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.createCicerone());
  }
}
