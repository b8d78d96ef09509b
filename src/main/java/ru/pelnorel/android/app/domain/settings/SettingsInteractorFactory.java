/*
 * Provides a new TravellersInteractor on each get(), built from whatever the single
 * TravellersRepository provider returns at that moment. create() wraps the provider, and
 * newInstance() accepts a ready repository.
 */
package ru.pelnorel.android.app.domain.settings;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.TravellersRepository;

public final class SettingsInteractorFactory implements Factory<TravellersInteractor> {
    private final Provider<TravellersRepository> travellersRepositoryProvider;

    public SettingsInteractorFactory(Provider<TravellersRepository> travellersRepositoryProvider) {
        this.travellersRepositoryProvider = travellersRepositoryProvider;
    }

    @Override
    public TravellersInteractor get() {
        return provide();
    }

    public TravellersInteractor provide() {
        // The repository provider is asked on every call, so whether interactors share one
        // repository depends on that provider's binding.
        return newInstance(travellersRepositoryProvider.get());
    }

    public static SettingsInteractorFactory create(Provider<TravellersRepository> travellersRepositoryProvider) {
        return new SettingsInteractorFactory(travellersRepositoryProvider);
    }

    public static TravellersInteractor newInstance(TravellersRepository travellersRepository) {
        return new TravellersInteractor(travellersRepository);
    }
}
