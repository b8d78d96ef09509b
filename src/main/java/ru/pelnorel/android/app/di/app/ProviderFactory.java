/*
 * Binds NavigationContainer<ScreenRouter> in the app graph. get() forwards to the static helper,
 * which asks AppModule for a container and throws NullPointerException if the module returns null.
 */
package ru.pelnorel.android.app.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.zenvinex.NavigationContainer;
import ru.zenvinex.ScreenRouter;

/**
 * No dependencies: the module alone builds NavigationContainer<ScreenRouter> through createCicerone.
 */
public final class ProviderFactory implements Factory<NavigationContainer<ScreenRouter>> {
  private final AppModule module;

  public ProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NavigationContainer<ScreenRouter> get() {
    return proxyProvideProvider(module);
  }

  public static ProviderFactory create(AppModule module) {
    return new ProviderFactory(module);
  }

  /**
   * This class keeps no instance, so each get() asks the module again.
   */
  public static NavigationContainer<ScreenRouter> proxyProvideProvider(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.createCicerone());
  }
}
