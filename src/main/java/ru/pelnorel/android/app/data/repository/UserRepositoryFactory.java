/*
 * Builds an AuthRepository from an AuthStorage. get() forwards to create(), which fetches the
 * storage from the stored provider and passes it to newUserRepository(). That method returns an
 * AuthRepository despite its name, while UserRepository comes from SubscriptionRepositoryFactory.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.AuthStorage;

public final class UserRepositoryFactory implements Factory<AuthRepository> {
    private final Provider<AuthStorage> authStorageProvider;

    public UserRepositoryFactory(Provider<AuthStorage> authStorageProvider) {
        this.authStorageProvider = authStorageProvider;
    }

    @Override public AuthRepository get() {
        return create();
    }

    public AuthRepository create() {
        // AuthStorage is also given to ErrorInterceptor by RemoteSourceFactory; the two share
        // state only if this provider's binding returns the same storage.
        return newUserRepository(authStorageProvider.get());
    }

    public static UserRepositoryFactory create(Provider<AuthStorage> authStorageProvider) {
        return new UserRepositoryFactory(authStorageProvider);
    }

    public static AuthRepository newUserRepository(AuthStorage authStorage) {
        return new AuthRepository(authStorage);
    }
}
