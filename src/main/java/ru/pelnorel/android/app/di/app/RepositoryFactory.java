package ru.pelnorel.android.app.di.app;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.e;
import ru.zenvinex.f;

/**
 * Supplies e by handing a b_2<f> to the module's provideNavigatorHolder.
 */
public final class RepositoryFactory implements Factory<e> {
  private final AppModule module;

  private final Provider<b_2<f>> providerProvider;

  public RepositoryFactory(
      AppModule module,
      Provider<b_2<f>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Every call pulls b_2<f> from providerProvider again, so sharing depends on how that provider
   * is bound.
   */
  @Override
  public e get() {
    return proxyProvideRepository(module, providerProvider.get());
  }

  public static RepositoryFactory create(
      AppModule module,
      Provider<b_2<f>> providerProvider) {
    return new RepositoryFactory(module, providerProvider);
  }

  /**
   * A null from provideNavigatorHolder throws NullPointerException here.
   */
  public static e proxyProvideRepository(
      AppModule instance, b_2<f> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideNavigatorHolder(provider));
  }
}
