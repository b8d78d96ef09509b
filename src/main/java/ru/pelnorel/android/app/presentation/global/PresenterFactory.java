/*
 * Dagger factory that builds an ErrorHandler from three providers. get() asks every provider for a
 * value on each call and passes the values to newInstance, so each call yields a new ErrorHandler
 * with no caching here. create and newInstance are static entry points for building the factory or
 * the handler directly.
 */
package ru.pelnorel.android.app.presentation.global;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.zenvinex.ScreenRouter;
import ru.pelnorel.android.app.data.system.StringResolver;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;

public final class PresenterFactory implements Factory<ErrorHandler> {
    private final Provider<StringResolver> systemProvider;

    private final Provider<ScreenRouter> apiProvider;

    private final Provider<AnalyticsInteractor> useCaseProvider;

    public PresenterFactory(Provider<StringResolver> systemProvider, Provider<ScreenRouter> apiProvider, Provider<AnalyticsInteractor> useCaseProvider) {
        this.systemProvider = systemProvider;
        this.apiProvider = apiProvider;
        this.useCaseProvider = useCaseProvider;
    }

    @Override
    public ErrorHandler get() {
        // Argument order matters: the resolver, router and analytics values must match the order
        // of ErrorHandler's constructor.
        return newInstance(systemProvider.get(), apiProvider.get(), useCaseProvider.get());
    }

    public static PresenterFactory create(Provider<StringResolver> systemProvider, Provider<ScreenRouter> apiProvider, Provider<AnalyticsInteractor> useCaseProvider) {
        return new PresenterFactory(systemProvider, apiProvider, useCaseProvider);
    }

    public static ErrorHandler newInstance(StringResolver system, ScreenRouter api, AnalyticsInteractor useCase) {
        return new ErrorHandler(system, api, useCase);
    }
}
