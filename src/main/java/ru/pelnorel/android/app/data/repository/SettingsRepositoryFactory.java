/*
 * Builds a CredentialsRepository from an AccountApi. get() forwards to create(), which fetches the
 * API from the stored provider and passes it to newSettingsRepository(). That method returns a
 * CredentialsRepository despite its name.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.AccountApi;

public final class SettingsRepositoryFactory implements Factory<CredentialsRepository> {
    private final Provider<AccountApi> apiProvider;

    public SettingsRepositoryFactory(Provider<AccountApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override public CredentialsRepository get() {
        return create();
    }

    public CredentialsRepository create() {
        // No repository is cached, so every call builds a new one around whatever AccountApi the
        // provider returns.
        return newSettingsRepository(apiProvider.get());
    }

    public static SettingsRepositoryFactory create(Provider<AccountApi> provider) {
        return new SettingsRepositoryFactory(provider);
    }

    public static CredentialsRepository newSettingsRepository(AccountApi accountApi) {
        return new CredentialsRepository(accountApi);
    }
}
