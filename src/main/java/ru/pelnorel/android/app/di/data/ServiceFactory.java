/*
 * Supplies a ContentApi by passing a Gson, an OkHttpClient and a base URL string, each from its
 * own provider, to NetworkModule.provideContentApi. It takes the same three input types as
 * ApiClientFactory and RemoteApiFactory, so the providers passed to create decide which client and
 * which URL it uses.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.ContentApi;

public final class ServiceFactory implements Factory<ContentApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public ServiceFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public ContentApi get() {
    // The providers are read in the order Gson, client, base URL, and are read again on every
    // call.
    return proxyProvideService(module, gsonProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static ServiceFactory create(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new ServiceFactory(module, gsonProvider, okHttpClientProvider, baseUrlProvider);
  }

  public static ContentApi proxyProvideService(NetworkModule instance, Gson gson,
      OkHttpClient okHttpClient, String baseUrl) {
    // A null ContentApi from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideContentApi(gson, okHttpClient, baseUrl));
  }
}
