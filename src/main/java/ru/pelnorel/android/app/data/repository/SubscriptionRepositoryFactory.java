/*
 * Builds a UserRepository from six sources: user storage, the account API, the subscription type
 * database, a ContactMapper, a RegionPreferenceStorage and a TokenProvider. get() delegates to
 * create(), which resolves all six stored providers in constructor order and passes them to
 * newSubscriptionRepository(). UserRepository comes from this factory; UserRepositoryFactory
 * yields AuthRepository instead.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.AccountApi;
import ru.pelnorel.android.app.data.system.RegionPreferenceStorage;
import ru.pelnorel.android.app.data.system.UserStorage;
import ru.pelnorel.android.app.data.system.database.SubscriptionTypeDatabase;
import ru.pelnorel.android.app.data.system.converter.ContactMapper;
import ru.pelnorel.android.app.ui.push.TokenProvider;

public final class SubscriptionRepositoryFactory implements Factory<UserRepository> {
    private final Provider<UserStorage> storageProvider;
    private final Provider<AccountApi> apiProvider;
    private final Provider<SubscriptionTypeDatabase> databaseProvider;
    private final Provider<ContactMapper> mapperProvider;
    /**
     * Supplies the RegionPreferenceStorage, the same type LocalSourceFactory gives to
     * CountryCodeInterceptor; both see one storage only if the binding shares it.
     */
    private final Provider<RegionPreferenceStorage> providerStorageProvider;
    /**
     * This is a javax.inject.Provider whose get() returns a TokenProvider object. The
     * TokenProvider is itself an app type and is passed last to the repository.
     */
    private final Provider<TokenProvider> tokenProvider;

    public SubscriptionRepositoryFactory(Provider<UserStorage> storageProvider,
            Provider<AccountApi> apiProvider,
            Provider<SubscriptionTypeDatabase> databaseProvider,
            Provider<ContactMapper> mapperProvider,
            Provider<RegionPreferenceStorage> providerStorageProvider,
            Provider<TokenProvider> tokenProvider) {
        this.storageProvider = storageProvider;
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.mapperProvider = mapperProvider;
        this.providerStorageProvider = providerStorageProvider;
        this.tokenProvider = tokenProvider;
    }

    @Override public UserRepository get() {
        return create();
    }

    public UserRepository create() {
        // Arguments evaluate left to right, from storage through to token. A throw from any
        // provider skips the ones after it, so no partial repository is built.
        return newSubscriptionRepository(storageProvider.get(),
                apiProvider.get(), databaseProvider.get(), mapperProvider.get(),
                providerStorageProvider.get(), tokenProvider.get());
    }

    /**
     * All six provider types differ, so a misordered call fails to compile; each call returns a
     * new factory.
     */
    public static SubscriptionRepositoryFactory create(Provider<UserStorage> storageProvider,
            Provider<AccountApi> apiProvider, Provider<SubscriptionTypeDatabase> databaseProvider,
            Provider<ContactMapper> mapperProvider,
            Provider<RegionPreferenceStorage> providerStorageProvider,
            Provider<TokenProvider> tokenProvider) {
        return new SubscriptionRepositoryFactory(storageProvider, apiProvider, databaseProvider,
                mapperProvider, providerStorageProvider, tokenProvider);
    }

    /**
     * Callers holding resolved values can build a UserRepository directly; parameter order must
     * match the repository's constructor.
     */
    public static UserRepository newSubscriptionRepository(UserStorage storage,
            AccountApi api, SubscriptionTypeDatabase typeDatabase,
            ContactMapper mapper, RegionPreferenceStorage preferenceStorage,
            TokenProvider token) {
        return new UserRepository(storage, api, typeDatabase, mapper,
                preferenceStorage, token);
    }
}
