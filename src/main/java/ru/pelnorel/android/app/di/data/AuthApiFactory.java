/*
 * Supplies AccountApi from NetworkModule.provideAccountApi. It uses the same three inputs as the
 * other NetworkModule API factories here: a Gson, an OkHttpClient and a base URL. Each get()
 * resolves all three again in argument order, then checks the module result for null.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.AccountApi;

public final class AuthApiFactory implements Factory<AccountApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  /**
   * Resolved last. The base URL that arrives depends entirely on the String Provider passed in at
   * construction, and this class neither checks nor changes it.
   */
  private final Provider<String> baseUrlProvider;

  public AuthApiFactory(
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
  public AccountApi get() {
    return proxyProvideAuthApi(
        module, gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
  }

  public static AuthApiFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    return new AuthApiFactory(module, gsonProvider, clientProvider, baseUrlProvider);
  }

  public static AccountApi proxyProvideAuthApi(
      NetworkModule instance, Gson gson, OkHttpClient client, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAccountApi(gson, client, baseUrl));
  }
}
