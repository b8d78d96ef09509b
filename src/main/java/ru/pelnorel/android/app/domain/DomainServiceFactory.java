/*
 * Builds a RegionInteractor from a UserInteractor and a LocaleInteractor. Both Providers are
 * resolved on each get(), and provideFor constructs a new instance from them.
 */
package ru.pelnorel.android.app.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.domain.locale.LocaleInteractor;

public final class DomainServiceFactory implements Factory {
    private final Provider<UserInteractor> userInteractor;
    private final Provider<LocaleInteractor> localeInteractor;

    public DomainServiceFactory(Provider<UserInteractor> userInteractor, Provider<LocaleInteractor> localeInteractor) {
        this.userInteractor = userInteractor;
        this.localeInteractor = localeInteractor;
    }

    @Override
    public RegionInteractor get() {
        // Both providers are resolved on every call, so whether this RegionInteractor shares its
        // UserInteractor with other objects depends on how that provider is scoped.
        return provideFor(userInteractor.get(), localeInteractor.get());
    }

    public static DomainServiceFactory create(Provider<UserInteractor> userInteractor, Provider<LocaleInteractor> localeInteractor) {
        return new DomainServiceFactory(userInteractor, localeInteractor);
    }

    public static RegionInteractor provideFor(UserInteractor userInteractor, LocaleInteractor localeInteractor) {
        return new RegionInteractor(userInteractor, localeInteractor);
    }
}
