/*
 * Builds a TravellersRepository from the traveller API, the person database and a DatedItemMapper.
 * get() delegates to create(), which pulls one value from each stored provider and passes them to
 * newPersonRepository(). That method returns a TravellersRepository despite its name. Nothing is
 * cached, so every get() yields a new repository.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.api.TravellerApi;
import ru.pelnorel.android.app.data.system.database.PersonDatabase;
import ru.pelnorel.android.app.data.system.converter.DatedItemMapper;

public final class PersonRepositoryFactory implements Factory<TravellersRepository> {
    private final Provider<TravellerApi> apiProvider;
    private final Provider<PersonDatabase> databaseProvider;
    private final Provider<DatedItemMapper> mapperProvider;

    public PersonRepositoryFactory(Provider<TravellerApi> apiProvider,
            Provider<PersonDatabase> databaseProvider,
            Provider<DatedItemMapper> mapperProvider) {
        this.apiProvider = apiProvider;
        this.databaseProvider = databaseProvider;
        this.mapperProvider = mapperProvider;
    }

    @Override public TravellersRepository get() {
        return create();
    }

    public TravellersRepository create() {
        // Providers are queried API first, database second, mapper third; if one throws, the later
        // lookups are skipped.
        return newPersonRepository(apiProvider.get(), databaseProvider.get(), mapperProvider.get());
    }

    /**
     * provider and provider2 are the API and database providers by position. The three types
     * differ, so a swap fails to compile.
     */
    public static PersonRepositoryFactory create(Provider<TravellerApi> provider,
            Provider<PersonDatabase> provider2,
            Provider<DatedItemMapper> mapperProvider) {
        return new PersonRepositoryFactory(provider, provider2, mapperProvider);
    }

    /**
     * Callers that already hold the three values can build the repository without providers.
     */
    public static TravellersRepository newPersonRepository(TravellerApi travellerApi,
            PersonDatabase personDatabase, DatedItemMapper mapper) {
        return new TravellersRepository(travellerApi, personDatabase, mapper);
    }
}
