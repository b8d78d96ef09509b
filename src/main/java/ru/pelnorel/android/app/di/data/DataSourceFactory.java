/*
 * Supplies TokenApi from NetworkModule, passing only a Gson and an OkHttpClient; the other API
 * factories here also take a base URL string. The two Providers are resolved in argument order on
 * each get(), and a null TokenApi from the module raises NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.TokenApi;

public final class DataSourceFactory implements Factory<TokenApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  public DataSourceFactory(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public TokenApi get() {
    return proxyProvideDataSource(module, gsonProvider.get(), clientProvider.get());
  }

  public static DataSourceFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider) {
    return new DataSourceFactory(module, gsonProvider, clientProvider);
  }

  /**
   * Static form of get() for callers that already hold a Gson and a client.
   */
  public static TokenApi proxyProvideDataSource(
      NetworkModule instance, Gson gson, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePayUApi(gson, client));
  }
}
