/*
 * Wires a StoredPolicyRepository to a PolicyMapper, the policy database, the policies API, a
 * PolicyStorage and an Android Context. The constructor, both creation methods and the
 * repository's constructor take these five in the same order, so any reordering must change all of
 * them together.
 */
package ru.pelnorel.android.app.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.PoliciesApi;
import ru.pelnorel.android.app.data.system.PolicyStorage;
import ru.pelnorel.android.app.data.system.database.PolicyDatabase;
import ru.pelnorel.android.app.data.system.converter.PolicyMapper;

/**
 * Builds a new StoredPolicyRepository from five providers on every get(); only the providers are
 * stored.
 */
public final class PolicyRepositoryFactory implements Factory<StoredPolicyRepository> {
    /**
     * Despite its name, apiProvider supplies the PolicyMapper, which the repository receives
     * first; the PoliciesApi comes from policiesProvider.
     */
    private final Provider<PolicyMapper> apiProvider;
    private final Provider<PolicyDatabase> databaseProvider;
    private final Provider<PoliciesApi> policiesProvider;
    private final Provider<PolicyStorage> policyStorageProvider;
    /**
     * The Context is resolved on each create(), so every repository receives whatever Context the
     * provider currently returns.
     */
    private final Provider<Context> contextProvider;

    public PolicyRepositoryFactory(Provider<PolicyMapper> apiProvider,
            Provider<PolicyDatabase> databaseProvider,
            Provider<PoliciesApi> policiesProvider,
            Provider<PolicyStorage> policyStorageProvider,
            Provider<Context> contextProvider) {
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.policiesProvider = policiesProvider;
        this.policyStorageProvider = policyStorageProvider;
        this.contextProvider = contextProvider;
    }

    @Override public StoredPolicyRepository get() {
        return create();
    }

    public StoredPolicyRepository create() {
        // Arguments evaluate left to right: mapper, database, API, storage, then Context. If an
        // earlier provider throws, the later ones are not called.
        return newPolicyRepository(apiProvider.get(), databaseProvider.get(),
                policiesProvider.get(), policyStorageProvider.get(),
                contextProvider.get());
    }

    /**
     * provider and provider2 carry the mapper and database by position. All five types differ, so
     * a misordered call fails to compile.
     */
    public static PolicyRepositoryFactory create(Provider<PolicyMapper> provider,
            Provider<PolicyDatabase> provider2,
            Provider<PoliciesApi> policiesProvider,
            Provider<PolicyStorage> policyStorageProvider,
            Provider<Context> contextProvider) {
        return new PolicyRepositoryFactory(provider, provider2, policiesProvider,
                policyStorageProvider, contextProvider);
    }

    /**
     * StoredPolicyRepository is a different type from PolicyRepository, which
     * ReportRepositoryFactory builds; this method returns the stored variant despite its name.
     */
    public static StoredPolicyRepository newPolicyRepository(PolicyMapper policyMapper,
            PolicyDatabase policyDatabase, PoliciesApi policiesApi,
            PolicyStorage policyStorage, Context context) {
        return new StoredPolicyRepository(policyMapper, policyDatabase,
                policiesApi, policyStorage, context);
    }
}
