/*
 * Supplies ActivityCallback through DataModule.provideLocalStorage, passing a Context resolved on
 * each get(). The type served is the ActivityCallback in its Factory declaration. The module's
 * return is null-checked, and a null raises NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.analytics.ActivityCallback;

public final class StorageFactory implements Factory<ActivityCallback> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public StorageFactory(
      DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityCallback get() {
    return proxyProvideStorage(module, contextProvider.get());
  }

  public static StorageFactory create(
      DataModule module,
      Provider<Context> contextProvider) {
    return new StorageFactory(module, contextProvider);
  }

  /**
   * Static form for callers that already hold the module and a Context; it applies the same null
   * check.
   */
  public static ActivityCallback proxyProvideStorage(
      DataModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideLocalStorage(context));
  }
}
