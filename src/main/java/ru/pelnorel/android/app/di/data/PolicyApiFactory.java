/*
 * Supplies TravellerApi from NetworkModule.provideTravellersApi, given a Gson, an OkHttpClient and
 * a base URL. It repeats the shape of the other three-input API factories here: store three
 * Providers, resolve them left to right on each get(), call the module, then reject a null result
 * with NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.TravellerApi;

public final class PolicyApiFactory implements Factory<TravellerApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * The URL string is forwarded without checks; an empty or null value reaches the module as is.
   */
  private final Provider<String> baseUrlProvider;

  public PolicyApiFactory(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public TravellerApi get() {
    return proxyProvidePolicyApi(
        module, gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
  }

  /**
   * Stores the Providers only; nothing is resolved until get().
   */
  public static PolicyApiFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    return new PolicyApiFactory(module, gsonProvider, clientProvider, baseUrlProvider);
  }

  public static TravellerApi proxyProvidePolicyApi(
      NetworkModule instance, Gson gson, OkHttpClient client, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideTravellersApi(gson, client, baseUrl));
  }
}
