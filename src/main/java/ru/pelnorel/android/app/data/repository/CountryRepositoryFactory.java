/*
 * Builds an AnalyticsRepository from a FirebaseAnalyticsTracker and an AnalyticsApi. get()
 * forwards to create(), which resolves both providers and passes their values to
 * newCountryRepository(). Despite that name, the method returns an AnalyticsRepository;
 * CountryRepository comes from CountrySectionRepositoryFactory.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.analytics.FirebaseAnalyticsTracker;
import ru.pelnorel.android.app.data.api.AnalyticsApi;

public final class CountryRepositoryFactory implements Factory<AnalyticsRepository> {
    private final Provider<FirebaseAnalyticsTracker> trackerProvider;
    private final Provider<AnalyticsApi> apiProvider;

    public CountryRepositoryFactory(Provider<FirebaseAnalyticsTracker> trackerProvider,
            Provider<AnalyticsApi> apiProvider) {
        this.trackerProvider = trackerProvider;
        this.apiProvider = apiProvider;
    }

    @Override public AnalyticsRepository get() {
        return create();
    }

    public AnalyticsRepository create() {
        // The tracker provider runs before the API provider, and both run again on every call.
        return newCountryRepository(trackerProvider.get(), apiProvider.get());
    }

    /**
     * The two provider types differ, so a swapped argument fails to compile; each call yields a
     * new factory.
     */
    public static CountryRepositoryFactory create(Provider<FirebaseAnalyticsTracker> provider,
            Provider<AnalyticsApi> apiProvider) {
        return new CountryRepositoryFactory(provider, apiProvider);
    }

    public static AnalyticsRepository newCountryRepository(FirebaseAnalyticsTracker analyticsTracker,
            AnalyticsApi analyticsApi) {
        return new AnalyticsRepository(analyticsTracker, analyticsApi);
    }
}
