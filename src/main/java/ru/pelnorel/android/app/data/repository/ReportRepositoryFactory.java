/*
 * Assembles a PolicyRepository from the policy database, the country section database and its
 * converter, an AgeGroupRepository, RateOptionsStorage and Gson. The factory only stores providers
 * and resolves them inside create(). Because one argument is itself a repository, the cost and
 * side effects of create() include whatever ageGroupRepositoryProvider does. If
 * AgeGroupRepositoryFactory backs it, that means resolving four more providers.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.RateOptionsStorage;
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase;
import ru.pelnorel.android.app.data.system.database.PolicyDatabase;
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter;

/**
 * Produces a PolicyRepository, a different type from StoredPolicyRepository. Each get() builds a new
 * one from six providers, so it also pulls an AgeGroupRepository from that repository's provider
 * every time.
 */
public final class ReportRepositoryFactory implements Factory<PolicyRepository> {
    /**
     * PolicyDatabase is also a dependency of StoredPolicyRepository in PolicyRepositoryFactory;
     * the two repositories share one database object only if the binding returns the same
     * instance.
     */
    private final Provider<PolicyDatabase> policyDatabaseProvider;
    /**
     * CountrySectionDatabase and CountrySectionConverter are also what
     * CountrySectionRepositoryFactory feeds into CountryRepository, so this repository reads the
     * same section data types.
     */
    private final Provider<CountrySectionDatabase> sectionDatabaseProvider;
    private final Provider<CountrySectionConverter> sectionConverterProvider;
    /**
     * Provider is queried once per create(), and each AgeGroupRepository it returns is passed
     * straight into the new PolicyRepository.
     */
    private final Provider<AgeGroupRepository> ageGroupRepositoryProvider;
    private final Provider<RateOptionsStorage> rateOptionsStorageProvider;
    /**
     * Holds a Provider of com.google.gson.Gson, whose value is passed last to the repository.
     */
    private final Provider<com.google.gson.Gson> gsonProvider;

    public ReportRepositoryFactory(Provider<PolicyDatabase> policyDatabaseProvider,
            Provider<CountrySectionDatabase> sectionDatabaseProvider,
            Provider<CountrySectionConverter> sectionConverterProvider,
            Provider<AgeGroupRepository> ageGroupRepositoryProvider,
            Provider<RateOptionsStorage> rateOptionsStorageProvider,
            Provider<com.google.gson.Gson> gsonProvider) {
        this.policyDatabaseProvider = policyDatabaseProvider;
        this.sectionDatabaseProvider = sectionDatabaseProvider;
        this.sectionConverterProvider = sectionConverterProvider;
        this.ageGroupRepositoryProvider = ageGroupRepositoryProvider;
        this.rateOptionsStorageProvider = rateOptionsStorageProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override public PolicyRepository get() {
        return create();
    }

    /**
     * Arguments evaluate left to right, so the AgeGroupRepository provider runs after both
     * databases and the converter, and before the options storage and com.google.gson.Gson.
     */
    public PolicyRepository create() {
        return newReportRepository(policyDatabaseProvider.get(),
                sectionDatabaseProvider.get(), sectionConverterProvider.get(),
                ageGroupRepositoryProvider.get(), rateOptionsStorageProvider.get(),
                gsonProvider.get());
    }

    /**
     * Each call returns a new factory. The six provider types are all distinct, so passing them in
     * a different order is a compile error, not a silent miswiring.
     */
    public static ReportRepositoryFactory create(Provider<PolicyDatabase> policyDatabaseProvider,
            Provider<CountrySectionDatabase> sectionDatabaseProvider,
            Provider<CountrySectionConverter> sectionConverterProvider,
            Provider<AgeGroupRepository> ageGroupRepositoryProvider,
            Provider<RateOptionsStorage> rateOptionsStorageProvider,
            Provider<com.google.gson.Gson> gsonProvider) {
        return new ReportRepositoryFactory(policyDatabaseProvider, sectionDatabaseProvider,
                sectionConverterProvider, ageGroupRepositoryProvider, rateOptionsStorageProvider,
                gsonProvider);
    }

    /**
     * The method returns a PolicyRepository despite its name. It takes already-resolved values, so
     * a caller can reuse an existing AgeGroupRepository instead of having the provider build one.
     */
    public static PolicyRepository newReportRepository(PolicyDatabase policyDatabase,
            CountrySectionDatabase sectionDatabase,
            CountrySectionConverter sectionConverter,
            AgeGroupRepository ageGroupRepository,
            RateOptionsStorage optionsStorage, com.google.gson.Gson gson) {
        // The parameters pass through in the same order as the constructor's, so a change to the
        // repository's constructor must be mirrored here, in create() and in the factory
        // constructor.
        return new PolicyRepository(policyDatabase, sectionDatabase, sectionConverter,
                ageGroupRepository, optionsStorage, gson);
    }
}
