/*
 * Supplies an AnalyticsApi by passing a Gson, an OkHttpClient and a base URL string, each from its
 * own provider, to NetworkModule.provideAnalyticsApi. It takes the same three input types as
 * ApiClientFactory and ServiceFactory, so the providers passed to create decide which client and
 * which URL this API receives.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.AnalyticsApi;

public final class RemoteApiFactory implements Factory<AnalyticsApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public RemoteApiFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public AnalyticsApi get() {
    // The providers are read in the order Gson, client, base URL, and are read again on every
    // call.
    return proxyProvideAnalyticsApi(module, gsonProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static RemoteApiFactory create(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new RemoteApiFactory(module, gsonProvider, okHttpClientProvider, baseUrlProvider);
  }

  public static AnalyticsApi proxyProvideAnalyticsApi(NetworkModule instance, Gson gson,
      OkHttpClient okHttpClient, String baseUrl) {
    // A null AnalyticsApi from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsApi(gson, okHttpClient, baseUrl));
  }
}
