/*
 * Supplies LocaleInteractor objects through Dagger's Factory interface, using a single
 * LocaleRepository provider. Each get() resolves the repository and builds a new interactor. The
 * two static create overloads build either the factory or an interactor directly.
 */
package ru.pelnorel.android.app.domain.locale;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.LocaleRepository;

public final class ProfileFactory implements Factory<LocaleInteractor> {
  private final Provider<LocaleRepository> localeRepository;

  public ProfileFactory(Provider<LocaleRepository> localeRepositoryProvider) {
    this.localeRepository = localeRepositoryProvider;
  }

  @Override
  public LocaleInteractor get() {
    return create(localeRepository.get());
  }

  public static ProfileFactory create(Provider<LocaleRepository> localeRepositoryProvider) {
    return new ProfileFactory(localeRepositoryProvider);
  }

  public static LocaleInteractor create(LocaleRepository localeRepository) {
    return new LocaleInteractor(localeRepository);
  }
}
