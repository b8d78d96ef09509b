package ru.pelnorel.android.app.di.app;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.b_2;
import ru.zenvinex.f;

/**
 * Supplies f by handing a b_2<f> to the module's provideRouter.
 */
public final class UseCaseFactory implements Factory<f> {
  private final AppModule module;

  private final Provider<b_2<f>> providerProvider;

  public UseCaseFactory(
      AppModule module,
      Provider<b_2<f>> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  /**
   * Both the b_2<f> and the module call are fetched again on every get(); this class keeps
   * nothing.
   */
  @Override
  public f get() {
    return proxyProvideUseCase(module, providerProvider.get());
  }

  public static UseCaseFactory create(
      AppModule module,
      Provider<b_2<f>> providerProvider) {
    return new UseCaseFactory(module, providerProvider);
  }

  /**
   * A null from provideRouter throws NullPointerException instead of being injected.
   */
  public static f proxyProvideUseCase(
      AppModule instance, b_2<f> provider) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideRouter(provider));
  }
}
