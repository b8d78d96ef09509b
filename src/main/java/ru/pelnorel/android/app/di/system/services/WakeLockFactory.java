/*
 * Supplies a PowerManager.WakeLock from SystemServicesModule.provideWakeLock, using a Context
 * resolved on each get(). This class keeps no lock, so each request returns whatever the module
 * call yields; a null result raises NullPointerException.
 */
package ru.pelnorel.android.app.di.system.services;

import android.content.Context;
import android.os.PowerManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WakeLockFactory implements Factory<PowerManager.WakeLock> {
  private SystemServicesModule module;

  private Provider<Context> contextProvider;

  public WakeLockFactory(SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager.WakeLock get() {
    return proxyProvideWakeLock(module, contextProvider.get());
  }

  /**
   * Same check as get(), for callers that already hold a Context.
   */
  public static PowerManager.WakeLock proxyProvideWakeLock(
      SystemServicesModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideWakeLock(context));
  }
}
