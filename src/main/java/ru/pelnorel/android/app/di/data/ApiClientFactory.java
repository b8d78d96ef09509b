/*
 * Supplies a ProductApi by taking a Gson, an OkHttpClient and a base URL string from their
 * providers and passing them to NetworkModule.provideBuyFlowApi. Each get() call reads all three
 * providers again and calls the module again, so nothing is reused inside this class.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.ProductApi;

public final class ApiClientFactory implements Factory<ProductApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public ApiClientFactory(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public ProductApi get() {
    // Java evaluates arguments left to right, so the Gson provider is read first, then the client
    // provider, then the base URL provider.
    return proxyProvideApiClient(module, gsonProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static ApiClientFactory create(NetworkModule module, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new ApiClientFactory(module, gsonProvider, okHttpClientProvider, baseUrlProvider);
  }

  public static ProductApi proxyProvideApiClient(NetworkModule instance, Gson gson,
      OkHttpClient okHttpClient, String baseUrl) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a null
    // ProductApi never reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideBuyFlowApi(gson, okHttpClient, baseUrl));
  }
}
