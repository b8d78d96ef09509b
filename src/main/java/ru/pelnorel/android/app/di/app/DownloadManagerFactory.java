/*
 * Supplies an Android DownloadManager for injection. Each get() pulls a Context from
 * contextProvider and hands it to AppServicesModule.provideDownloadManager. A null result is
 * rejected with a NullPointerException instead of being returned.
 */
package ru.pelnorel.android.app.di.app;

import android.app.DownloadManager;
import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {
  private AppServicesModule module;

  private Provider<Context> contextProvider;

  public DownloadManagerFactory(AppServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManager get() {
    return proxyProvideDownloadManager(module, contextProvider.get());
  }

  /**
   * Static entry that skips the Provider, for callers already holding a Context; it applies the
   * same null check as get().
   */
  public static DownloadManager proxyProvideDownloadManager(
      AppServicesModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideDownloadManager(context));
  }
}
