/*
 * Supplies PoliciesApi from NetworkModule.providePoliciesApi, which takes a Gson, an OkHttpClient
 * and a base URL string. get() resolves the three Providers left to right, per Java's argument
 * evaluation, before the module call. A failure in an earlier provider therefore stops the later
 * ones from running. A null API from the module raises NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.PoliciesApi;

public final class ApiServiceFactory implements Factory<PoliciesApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * Base URL source. The string is handed to the module untouched, null and empty values included.
   */
  private final Provider<String> baseUrlProvider;

  public ApiServiceFactory(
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
  public PoliciesApi get() {
    return proxyProvideApiService(
        module, gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
  }

  public static ApiServiceFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    return new ApiServiceFactory(module, gsonProvider, clientProvider, baseUrlProvider);
  }

  public static PoliciesApi proxyProvideApiService(
      NetworkModule instance, Gson gson, OkHttpClient client, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePoliciesApi(gson, client, baseUrl));
  }
}
