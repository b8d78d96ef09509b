/*
 * Supplies Gson, the type the API factories here request through gsonProvider. get() calls
 * NetworkModule.provideGson afresh each time and turns a null into a NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module);
  }

  public static GsonFactory create(NetworkModule module) {
    return new GsonFactory(module);
  }

  public static Gson proxyProvideGson(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideGson());
  }
}
