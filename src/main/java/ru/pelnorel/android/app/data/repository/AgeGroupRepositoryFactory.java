/*
 * Assembles an AgeGroupRepository from four sources: the product API, the age group database, an
 * AgeGroupConverter and a ListItemConverter. get() delegates to create(), which resolves all four
 * providers and passes them, in constructor order, to newAgeGroupRepository(). Every get()
 * resolves the providers again and builds a new repository.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.factory.ListItemConverter;
import ru.pelnorel.android.app.data.api.ProductApi;
import ru.pelnorel.android.app.data.system.database.AgeGroupDatabase;
import ru.pelnorel.android.app.data.system.converter.AgeGroupConverter;

public final class AgeGroupRepositoryFactory implements Factory<AgeGroupRepository> {
    private final Provider<ProductApi> apiProvider;
    private final Provider<AgeGroupDatabase> databaseProvider;
    private final Provider<AgeGroupConverter> converterProvider;
    /**
     * Its value goes last to the repository. ListItemConverter is the type ClientFactory produces,
     * so if that factory backs this provider, each create() also makes a fresh ListItemConverter.
     */
    private final Provider<ListItemConverter> listItemConverterProvider;

    public AgeGroupRepositoryFactory(Provider<ProductApi> apiProvider,
            Provider<AgeGroupDatabase> databaseProvider,
            Provider<AgeGroupConverter> converterProvider,
            Provider<ListItemConverter> listItemConverterProvider) {
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.converterProvider = converterProvider;
        this.listItemConverterProvider = listItemConverterProvider;
    }

    @Override public AgeGroupRepository get() {
        return create();
    }

    public AgeGroupRepository create() {
        // Providers run in argument order: API, database, converter, then list item converter. If
        // one throws, the later providers are not called and no repository is built.
        return newAgeGroupRepository(apiProvider.get(), databaseProvider.get(), converterProvider.get(), listItemConverterProvider.get());
    }

    /**
     * The positional names provider and provider2 are the API and database providers. All four
     * types differ, so a misordered call fails to compile.
     */
    public static AgeGroupRepositoryFactory create(Provider<ProductApi> provider, Provider<AgeGroupDatabase> provider2, Provider<AgeGroupConverter> converterProvider, Provider<ListItemConverter> listItemConverterProvider) {
        return new AgeGroupRepositoryFactory(provider, provider2, converterProvider, listItemConverterProvider);
    }

    public static AgeGroupRepository newAgeGroupRepository(ProductApi productApi,
            AgeGroupDatabase ageGroupDatabase, AgeGroupConverter converter,
            ListItemConverter itemConverter) {
        return new AgeGroupRepository(productApi, ageGroupDatabase, converter, itemConverter);
    }
}
