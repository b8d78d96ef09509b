/*
 * Supplies a DeviceInfoInterceptor that NetworkModule.provideMobileInfoInterceptor builds from
 * four strings: OS version, app version, dpi and client id. All four arrive as Provider<String>,
 * so swapping two of them in create or in the constructor still compiles but passes the wrong
 * value. The String factories over AppConfigModule in this package (osRelease, appVersion,
 * displayDensity, provideClientId) line up with these roles by their method names. The caller of
 * create decides which one fills each slot.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.network.interceptor.DeviceInfoInterceptor;

public final class StringsRepositoryFactory implements Factory<DeviceInfoInterceptor> {
  private final NetworkModule module;

  private final Provider<String> osVersionProvider;

  private final Provider<String> appVersionProvider;

  private final Provider<String> dpiProvider;

  private final Provider<String> clientIdProvider;

  public StringsRepositoryFactory(NetworkModule module, Provider<String> osVersionProvider,
      Provider<String> appVersionProvider, Provider<String> dpiProvider,
      Provider<String> clientIdProvider) {
    this.module = module;
    this.osVersionProvider = osVersionProvider;
    this.appVersionProvider = appVersionProvider;
    this.dpiProvider = dpiProvider;
    this.clientIdProvider = clientIdProvider;
  }

  @Override
  public DeviceInfoInterceptor get() {
    // The providers are read in parameter order, OS version first and client id last. Each read
    // may run its own module method and throw on a null result.
    return proxyProvideStringsRepository(module, osVersionProvider.get(), appVersionProvider.get(), dpiProvider.get(), clientIdProvider.get());
  }

  public static StringsRepositoryFactory create(NetworkModule module,
      Provider<String> osVersionProvider, Provider<String> appVersionProvider,
      Provider<String> dpiProvider, Provider<String> clientIdProvider) {
    return new StringsRepositoryFactory(module, osVersionProvider, appVersionProvider, dpiProvider, clientIdProvider);
  }

  public static DeviceInfoInterceptor proxyProvideStringsRepository(NetworkModule instance,
      String osVersion, String appVersion, String dpi, String clientId) {
    // Argument positions must stay aligned with the module's parameters, because the compiler does
    // not catch a reorder of same-typed strings. A null interceptor throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideMobileInfoInterceptor(osVersion, appVersion, dpi, clientId));
  }
}
