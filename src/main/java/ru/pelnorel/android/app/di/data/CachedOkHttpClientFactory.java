/*
 * Builds an OkHttpClient from four interceptors (locale, country code, partner and error), each
 * taken from its own provider and passed to the four-argument NetworkModule.provideOkHttpClient.
 * Unlike OkHttpClientFactory, it hands the module no Context, auth interceptor or device-info
 * interceptor. Every get() call reads all four providers again and asks the module for a new
 * result, because nothing is cached inside this class.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.network.interceptor.CountryCodeInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.ErrorInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.LocaleInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.PartnerInterceptor;

public final class CachedOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<LocaleInterceptor> localeInterceptorProvider;

  private final Provider<CountryCodeInterceptor> countryCodeInterceptorProvider;

  private final Provider<PartnerInterceptor> partnerInterceptorProvider;

  private final Provider<ErrorInterceptor> errorInterceptorProvider;

  public CachedOkHttpClientFactory(NetworkModule module,
      Provider<LocaleInterceptor> localeInterceptorProvider,
      Provider<CountryCodeInterceptor> countryCodeInterceptorProvider,
      Provider<PartnerInterceptor> partnerInterceptorProvider,
      Provider<ErrorInterceptor> errorInterceptorProvider) {
    this.module = module;
    this.localeInterceptorProvider = localeInterceptorProvider;
    this.countryCodeInterceptorProvider = countryCodeInterceptorProvider;
    this.partnerInterceptorProvider = partnerInterceptorProvider;
    this.errorInterceptorProvider = errorInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are read in parameter order: locale, country code, partner, then error. An
    // exception thrown by any of them stops the call before the module is reached.
    return proxyProvideOkHttpClient(module, localeInterceptorProvider.get(), countryCodeInterceptorProvider.get(), partnerInterceptorProvider.get(), errorInterceptorProvider.get());
  }

  public static CachedOkHttpClientFactory create(NetworkModule module,
      Provider<LocaleInterceptor> localeInterceptorProvider,
      Provider<CountryCodeInterceptor> countryCodeInterceptorProvider,
      Provider<PartnerInterceptor> partnerInterceptorProvider,
      Provider<ErrorInterceptor> errorInterceptorProvider) {
    return new CachedOkHttpClientFactory(module, localeInterceptorProvider, countryCodeInterceptorProvider, partnerInterceptorProvider, errorInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance,
      LocaleInterceptor localeInterceptor, CountryCodeInterceptor countryCodeInterceptor,
      PartnerInterceptor partnerInterceptor, ErrorInterceptor errorInterceptor) {
    // The module overload used here takes partner before error, while the seven-argument overload
    // in OkHttpClientFactory takes error before partner. Keep each call matched to its own
    // overload. A null result throws NullPointerException with the message shown, which is spelled
    // out here rather than left to checkNotNullFromProvides.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(localeInterceptor, countryCodeInterceptor, partnerInterceptor, errorInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
