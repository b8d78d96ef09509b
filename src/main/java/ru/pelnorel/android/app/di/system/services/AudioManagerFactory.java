/*
 * Supplies an Android AudioManager. Each get() resolves a Context and hands it to
 * SystemServicesModule.provideAudioManager, and a null return raises NullPointerException instead
 * of reaching the injection site.
 */
package ru.pelnorel.android.app.di.system.services;

import android.content.Context;
import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioManagerFactory implements Factory<AudioManager> {
  private SystemServicesModule module;

  private Provider<Context> contextProvider;

  public AudioManagerFactory(
      SystemServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioManager get() {
    return proxyProvideAudioManager(module, contextProvider.get());
  }

  /**
   * Static path for callers already holding a Context, with the same null check.
   */
  public static AudioManager proxyProvideAudioManager(
      SystemServicesModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAudioManager(context));
  }
}
