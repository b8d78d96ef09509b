/*
 * Builds a RateRepository from the product API, an InsuranceConverter and an AnalyticsInteractor.
 * get() delegates to create(), which resolves the three stored providers and passes their values
 * to newRateRepository(). No repository is cached, so each get() constructs a new one.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.factory.InsuranceConverter;
import ru.pelnorel.android.app.data.api.ProductApi;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;

public final class ContractRepositoryFactory implements Factory<RateRepository> {
    private final Provider<ProductApi> productApiProvider;
    /**
     * InsuranceConverter is the type ProfileFactory builds; if that factory backs this provider,
     * every create() here also triggers an OptionConverter lookup and a new InsuranceConverter.
     */
    private final Provider<InsuranceConverter> converterProvider;
    private final Provider<AnalyticsInteractor> interactorProvider;

    public ContractRepositoryFactory(Provider<ProductApi> productApiProvider,
            Provider<InsuranceConverter> converterProvider,
            Provider<AnalyticsInteractor> interactorProvider) {
        this.productApiProvider = productApiProvider;
        this.converterProvider = converterProvider;
        this.interactorProvider = interactorProvider;
    }

    @Override public RateRepository get() {
        return create();
    }

    public RateRepository create() {
        // Left-to-right evaluation asks the API provider first, then the converter, then the
        // interactor; a throw from an earlier one skips the later lookups.
        return newRateRepository(productApiProvider.get(), converterProvider.get(), interactorProvider.get());
    }

    /**
     * All three provider types are distinct, so passing them out of order is a compile error; each
     * call returns a new factory.
     */
    public static ContractRepositoryFactory create(Provider<ProductApi> provider,
            Provider<InsuranceConverter> converterProvider,
            Provider<AnalyticsInteractor> analyticsInteractorProvider) {
        return new ContractRepositoryFactory(provider, converterProvider, analyticsInteractorProvider);
    }

    public static RateRepository newRateRepository(ProductApi productApi,
            InsuranceConverter insuranceConverter, AnalyticsInteractor analyticsInteractor) {
        return new RateRepository(productApi, insuranceConverter, analyticsInteractor);
    }
}
