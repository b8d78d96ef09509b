/*
 * Supplies PublicKeyApi from NetworkModule.providePublicKeyApi using a Gson, an OkHttpClient and a
 * base URL. get() resolves those in argument order and passes them straight to the module. The
 * returned API is the only value null-checked, and a null there surfaces as NullPointerException
 * at injection time.
 */
package ru.pelnorel.android.app.di.data;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.api.PublicKeyApi;

public final class PaymentApiFactory implements Factory<PublicKeyApi> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> baseUrlProvider;

  public PaymentApiFactory(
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
  public PublicKeyApi get() {
    return proxyProvidePaymentApi(
        module, gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
  }

  /**
   * The three Providers are stored, not resolved, so no Gson, client or URL is built until the
   * first get().
   */
  public static PaymentApiFactory create(
      NetworkModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<String> baseUrlProvider) {
    return new PaymentApiFactory(module, gsonProvider, clientProvider, baseUrlProvider);
  }

  public static PublicKeyApi proxyProvidePaymentApi(
      NetworkModule instance, Gson gson, OkHttpClient client, String baseUrl) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePublicKeyApi(gson, client, baseUrl));
  }
}
