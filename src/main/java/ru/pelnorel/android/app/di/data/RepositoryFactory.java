/*
 * Supplies an AuthInterceptor by reading an AuthRepository from its provider on each get() call
 * and passing it to NetworkModule.provideAuthInterceptor. OkHttpClientFactory takes an
 * AuthInterceptor provider, which this factory can serve, so building that client can lead here.
 */
package ru.pelnorel.android.app.di.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.network.interceptor.AuthInterceptor;
import ru.pelnorel.android.app.data.repository.AuthRepository;

public final class RepositoryFactory implements Factory<AuthInterceptor> {
  private final NetworkModule module;

  private final Provider<AuthRepository> authRepositoryProvider;

  public RepositoryFactory(NetworkModule module, Provider<AuthRepository> authRepositoryProvider) {
    this.module = module;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AuthInterceptor get() {
    return proxyProvideRepository(module, authRepositoryProvider.get());
  }

  public static RepositoryFactory create(NetworkModule module,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RepositoryFactory(module, authRepositoryProvider);
  }

  public static AuthInterceptor proxyProvideRepository(NetworkModule instance,
      AuthRepository authRepository) {
    // The AuthRepository is the module method's only input. A null interceptor throws
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthInterceptor(authRepository));
  }
}
