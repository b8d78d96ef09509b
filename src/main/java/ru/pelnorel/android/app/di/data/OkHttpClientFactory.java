/*
 * Builds an OkHttpClient through the seven-argument NetworkModule.provideOkHttpClient from a
 * Context and six interceptors: locale, country code, auth, device info, error and partner. The
 * auth interceptor's provider can be backed by RepositoryFactory and the device-info provider by
 * StringsRepositoryFactory. When they are, one get() here also pulls an AuthRepository and four
 * strings. Unlike CachedOkHttpClientFactory, this factory also passes Context, auth and
 * device-info inputs. Nothing is cached: each get() reads every provider again and builds through
 * the module anew.
 */
package ru.pelnorel.android.app.di.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.CountryCodeInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.DeviceInfoInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.ErrorInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.LocaleInterceptor;
import ru.pelnorel.android.app.data.network.interceptor.PartnerInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LocaleInterceptor> localeInterceptorProvider;

  private final Provider<CountryCodeInterceptor> countryCodeInterceptorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<DeviceInfoInterceptor> deviceInfoInterceptorProvider;

  private final Provider<ErrorInterceptor> errorInterceptorProvider;

  private final Provider<PartnerInterceptor> partnerInterceptorProvider;

  public OkHttpClientFactory(NetworkModule module, Provider<Context> contextProvider,
      Provider<LocaleInterceptor> localeInterceptorProvider,
      Provider<CountryCodeInterceptor> countryCodeInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<DeviceInfoInterceptor> deviceInfoInterceptorProvider,
      Provider<ErrorInterceptor> errorInterceptorProvider,
      Provider<PartnerInterceptor> partnerInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localeInterceptorProvider = localeInterceptorProvider;
    this.countryCodeInterceptorProvider = countryCodeInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.deviceInfoInterceptorProvider = deviceInfoInterceptorProvider;
    this.errorInterceptorProvider = errorInterceptorProvider;
    this.partnerInterceptorProvider = partnerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // All seven providers are read left to right before the module runs. A failure in any of them
    // stops the build before provideOkHttpClient is entered, for example a NullPointerException
    // from a downstream null check.
    return proxyProvideOkHttpClient(module, contextProvider.get(), localeInterceptorProvider.get(), countryCodeInterceptorProvider.get(), authInterceptorProvider.get(), deviceInfoInterceptorProvider.get(), errorInterceptorProvider.get(), partnerInterceptorProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module, Provider<Context> contextProvider,
      Provider<LocaleInterceptor> localeInterceptorProvider,
      Provider<CountryCodeInterceptor> countryCodeInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<DeviceInfoInterceptor> deviceInfoInterceptorProvider,
      Provider<ErrorInterceptor> errorInterceptorProvider,
      Provider<PartnerInterceptor> partnerInterceptorProvider) {
    return new OkHttpClientFactory(module, contextProvider, localeInterceptorProvider, countryCodeInterceptorProvider, authInterceptorProvider, deviceInfoInterceptorProvider, errorInterceptorProvider, partnerInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance, Context context,
      LocaleInterceptor localeInterceptor, CountryCodeInterceptor countryCodeInterceptor,
      AuthInterceptor authInterceptor, DeviceInfoInterceptor deviceInfoInterceptor,
      ErrorInterceptor errorInterceptor, PartnerInterceptor partnerInterceptor) {
    // This overload takes error before partner, whereas the four-argument overload used by
    // CachedOkHttpClientFactory takes partner before error. A null client throws
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(context, localeInterceptor, countryCodeInterceptor, authInterceptor, deviceInfoInterceptor, errorInterceptor, partnerInterceptor));
  }
}
