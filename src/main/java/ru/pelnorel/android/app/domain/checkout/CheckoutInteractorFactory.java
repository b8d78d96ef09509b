/*
 * Assembles a PolicyPaymentInteractor from a policy number string and six collaborators covering
 * policy data, payment processing, payment methods, analytics, region and promo codes. get()
 * routes through provide(), which takes one value from each of the seven providers and passes them
 * to newInstance(), so each call constructs a fresh interactor. Whether collaborators are shared
 * across interactors is decided by the bindings behind each provider, not here. create() is where
 * providers are wired in, and newInstance() builds the interactor from ready objects without
 * providers.
 */
package ru.pelnorel.android.app.domain.checkout;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.domain.RegionInteractor;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor;
import ru.pelnorel.android.app.domain.card.PromoCodeInteractor;
import ru.pelnorel.android.app.domain.order.PolicyInteractor;
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor;

public final class CheckoutInteractorFactory implements Factory<PolicyPaymentInteractor> {
    /**
     * Supplies the plain String passed as the first constructor argument. It is the only String
     * dependency, so moving it to another argument position would not compile.
     */
    private final Provider<String> policyNumberProvider;
    private final Provider<PolicyInteractor> policyInteractorProvider;
    private final Provider<PaymentProcessor> paymentProcessorProvider;
    private final Provider<PaymentMethodInteractor> paymentMethodInteractorProvider;
    private final Provider<AnalyticsInteractor> analyticsInteractorProvider;
    private final Provider<RegionInteractor> regionInteractorProvider;
    private final Provider<PromoCodeInteractor> promoCodeInteractorProvider;

    public CheckoutInteractorFactory(Provider<String> policyNumberProvider,
                                     Provider<PolicyInteractor> policyInteractorProvider,
                                     Provider<PaymentProcessor> paymentProcessorProvider,
                                     Provider<PaymentMethodInteractor> paymentMethodInteractorProvider,
                                     Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                     Provider<RegionInteractor> regionInteractorProvider,
                                     Provider<PromoCodeInteractor> promoCodeInteractorProvider) {
        this.policyNumberProvider = policyNumberProvider;
        this.policyInteractorProvider = policyInteractorProvider;
        this.paymentProcessorProvider = paymentProcessorProvider;
        this.paymentMethodInteractorProvider = paymentMethodInteractorProvider;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.regionInteractorProvider = regionInteractorProvider;
        this.promoCodeInteractorProvider = promoCodeInteractorProvider;
    }

    @Override
    public PolicyPaymentInteractor get() {
        return provide();
    }

    public PolicyPaymentInteractor provide() {
        // Providers are resolved in the written order, policy number first and promo code
        // interactor last. A provider that throws aborts the build before the later ones are
        // asked, and no interactor is returned.
        return newInstance(policyNumberProvider.get(),
                policyInteractorProvider.get(), paymentProcessorProvider.get(),
                paymentMethodInteractorProvider.get(), analyticsInteractorProvider.get(),
                regionInteractorProvider.get(), promoCodeInteractorProvider.get());
    }

    /**
     * Only stores the providers, and nothing is resolved until get() runs. A binding that fails
     * therefore shows up at the first get() and not here.
     */
    public static CheckoutInteractorFactory create(Provider<String> policyNumberProvider,
                                                   Provider<PolicyInteractor> policyInteractorProvider,
                                                   Provider<PaymentProcessor> paymentProcessorProvider,
                                                   Provider<PaymentMethodInteractor> paymentMethodInteractorProvider,
                                                   Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                                   Provider<RegionInteractor> regionInteractorProvider,
                                                   Provider<PromoCodeInteractor> promoCodeInteractorProvider) {
        return new CheckoutInteractorFactory(policyNumberProvider, policyInteractorProvider,
                paymentProcessorProvider, paymentMethodInteractorProvider, analyticsInteractorProvider,
                regionInteractorProvider, promoCodeInteractorProvider);
    }

    /**
     * The parameter order mirrors the PolicyPaymentInteractor constructor. Since all seven
     * parameter types differ, a mismatch between this call and the constructor fails at compile
     * time instead of mixing up dependencies.
     */
    public static PolicyPaymentInteractor newInstance(String policyNumber,
                                                      PolicyInteractor policyInteractor,
                                                      PaymentProcessor paymentProcessor,
                                                      PaymentMethodInteractor paymentMethodInteractor,
                                                      AnalyticsInteractor analyticsInteractor,
                                                      RegionInteractor regionInteractor,
                                                      PromoCodeInteractor promoCodeInteractor) {
        return new PolicyPaymentInteractor(policyNumber, policyInteractor, paymentProcessor,
                paymentMethodInteractor, analyticsInteractor, regionInteractor, promoCodeInteractor);
    }
}
