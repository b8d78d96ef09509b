/*
 * Builds a CountryCodeInterceptor that holds a RegionPreferenceStorage. get() forwards to
 * create(), which reads a storage from the provider kept since construction and hands it to
 * newCountryCodeInterceptor(). Callers that already hold a storage can call the static method
 * directly and skip the provider.
 */
package ru.pelnorel.android.app.data.network.interceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.RegionPreferenceStorage;

public final class LocalSourceFactory implements Factory<CountryCodeInterceptor> {
    private final Provider<RegionPreferenceStorage> preferencesProvider;

    public LocalSourceFactory(Provider<RegionPreferenceStorage> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    @Override public CountryCodeInterceptor get() {
        return create();
    }

    public CountryCodeInterceptor create() {
        // The provider is queried on every call, so whether interceptors share one storage depends
        // only on how that provider is bound.
        return newCountryCodeInterceptor(preferencesProvider.get());
    }

    /**
     * Returns a new factory each time; no shared instance is kept, because each factory holds its
     * own provider.
     */
    public static LocalSourceFactory create(Provider<RegionPreferenceStorage> provider) {
        return new LocalSourceFactory(provider);
    }

    public static CountryCodeInterceptor newCountryCodeInterceptor(
            RegionPreferenceStorage preferenceStorage) {
        return new CountryCodeInterceptor(preferenceStorage);
    }
}
