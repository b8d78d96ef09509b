package ru.pelnorel.android.app.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.f;

/**
 * No dependencies: the module alone builds b_2<f> through createCicerone.
 */
public final class ProviderFactory implements Factory<b_2<f>> {
  private final AppModule module;

  public ProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public b_2<f> get() {
    return proxyProvideProvider(module);
  }

  public static ProviderFactory create(AppModule module) {
    return new ProviderFactory(module);
  }

  /**
   * A null result throws NullPointerException instead of being injected.
   */
  public static b_2<f> proxyProvideProvider(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.createCicerone());
  }
}
