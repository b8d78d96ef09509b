/*
 * Builds a CountryRepository from the product API, the country section database and a
 * CountrySectionConverter. get() delegates to create(), which resolves the three stored providers
 * and passes them in constructor order to newCountrySectionRepository(). CountryRepository comes
 * from this factory, not from CountryRepositoryFactory, which yields AnalyticsRepository.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.ProductApi;
import ru.pelnorel.android.app.data.system.database.CountrySectionDatabase;
import ru.pelnorel.android.app.data.system.converter.CountrySectionConverter;

public final class CountrySectionRepositoryFactory implements Factory<CountryRepository> {
    private final Provider<ProductApi> apiProvider;
    /**
     * ReportRepositoryFactory also asks for a CountrySectionDatabase and a
     * CountrySectionConverter, so both repositories see the same instances only if the shared
     * bindings hand them out.
     */
    private final Provider<CountrySectionDatabase> databaseProvider;
    private final Provider<CountrySectionConverter> converterProvider;

    public CountrySectionRepositoryFactory(Provider<ProductApi> apiProvider,
            Provider<CountrySectionDatabase> databaseProvider,
            Provider<CountrySectionConverter> converterProvider) {
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.converterProvider = converterProvider;
    }

    @Override public CountryRepository get() {
        return create();
    }

    public CountryRepository create() {
        // Lookups run API, database, converter in that order; each call builds a new repository.
        return newCountrySectionRepository(apiProvider.get(), databaseProvider.get(), converterProvider.get());
    }

    /**
     * provider and provider2 are the API and database providers by position. The three types
     * differ, so misordering them fails to compile.
     */
    public static CountrySectionRepositoryFactory create(Provider<ProductApi> provider, Provider<CountrySectionDatabase> provider2, Provider<CountrySectionConverter> converterProvider) {
        return new CountrySectionRepositoryFactory(provider, provider2, converterProvider);
    }

    public static CountryRepository newCountrySectionRepository(
            ProductApi productApi, CountrySectionDatabase database,
            CountrySectionConverter converter) {
        return new CountryRepository(productApi, database, converter);
    }
}
