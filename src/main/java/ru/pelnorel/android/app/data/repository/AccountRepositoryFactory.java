/*
 * Builds a PromoPolicyRepository from a PromoCodeStorage and a PoliciesApi. get() delegates to
 * create(), which resolves both through the providers stored at construction and passes them to
 * newAccountRepository(). That method returns a PromoPolicyRepository despite its name.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.PoliciesApi;
import ru.pelnorel.android.app.data.system.PromoCodeStorage;

public final class AccountRepositoryFactory implements Factory<PromoPolicyRepository> {
    private final Provider<PromoCodeStorage> promoStorageProvider;
    private final Provider<PoliciesApi> policiesApiProvider;

    public AccountRepositoryFactory(Provider<PromoCodeStorage> promoStorageProvider,
            Provider<PoliciesApi> policiesApiProvider) {
        this.promoStorageProvider = promoStorageProvider;
        this.policiesApiProvider = policiesApiProvider;
    }

    @Override public PromoPolicyRepository get() {
        return create();
    }

    public PromoPolicyRepository create() {
        // Arguments evaluate left to right: the storage provider runs before the API provider, so
        // a failure in the storage lookup stops the call before the API is requested.
        return newAccountRepository(promoStorageProvider.get(), policiesApiProvider.get());
    }

    /**
     * The two provider types differ, so swapping them fails to compile; each call creates a
     * separate factory.
     */
    public static AccountRepositoryFactory create(Provider<PromoCodeStorage> promoStorageProvider,
            Provider<PoliciesApi> policiesApiProvider) {
        return new AccountRepositoryFactory(promoStorageProvider, policiesApiProvider);
    }

    public static PromoPolicyRepository newAccountRepository(PromoCodeStorage promoCodeStorage,
            PoliciesApi policiesApi) {
        return new PromoPolicyRepository(promoCodeStorage, policiesApi);
    }
}
