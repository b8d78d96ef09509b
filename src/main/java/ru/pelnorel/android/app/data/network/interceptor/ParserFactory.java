/*
 * Builds a LocaleInterceptor on top of a LocaleRepository. get() delegates to create(), which
 * fetches the repository from the stored provider and passes it to the static
 * newLocaleInterceptor(); that static method also lets callers build the interceptor from a
 * repository they already hold.
 */
package ru.pelnorel.android.app.data.network.interceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.LocaleRepository;

public final class ParserFactory implements Factory<LocaleInterceptor> {
    private final Provider<LocaleRepository> localeRepositoryProvider;

    public ParserFactory(Provider<LocaleRepository> localeRepositoryProvider) {
        this.localeRepositoryProvider = localeRepositoryProvider;
    }

    @Override public LocaleInterceptor get() {
        return create();
    }

    public LocaleInterceptor create() {
        // No interceptor is cached here: each call pulls from the provider again and constructs a
        // new LocaleInterceptor.
        return newLocaleInterceptor(localeRepositoryProvider.get());
    }

    public static ParserFactory create(Provider<LocaleRepository> provider) {
        return new ParserFactory(provider);
    }

    public static LocaleInterceptor newLocaleInterceptor(
            LocaleRepository localeRepository) {
        return new LocaleInterceptor(localeRepository);
    }
}
