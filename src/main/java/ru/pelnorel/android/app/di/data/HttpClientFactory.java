/*
 * Supplies OkHttpClient, the type the API factories here take through clientProvider. It resolves
 * a PaymentsHeaderInterceptor and hands it to a NetworkModule method. Each get() repeats both
 * steps, so every client means a new interceptor request and a new module call; a null client
 * raises NullPointerException.
 */
package ru.pelnorel.android.app.di.data;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.network.interceptor.PaymentsHeaderInterceptor;

public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * The interceptor is passed to the module as is; this class never checks it for null.
   */
  private final Provider<PaymentsHeaderInterceptor> interceptorProvider;

  public HttpClientFactory(
      NetworkModule module,
      Provider<PaymentsHeaderInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return proxyProvideHttpClient(module, interceptorProvider.get());
  }

  public static HttpClientFactory create(
      NetworkModule module,
      Provider<PaymentsHeaderInterceptor> interceptorProvider) {
    return new HttpClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient proxyProvideHttpClient(
      NetworkModule instance, PaymentsHeaderInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(
        instance.providePayUOkHttpClient(interceptor));
  }
}
