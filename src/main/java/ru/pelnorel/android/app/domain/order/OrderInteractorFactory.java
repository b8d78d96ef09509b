/*
 * Wires a PolicyInteractor from policy storage, traveller data, payment methods, user data,
 * analytics and insurance data. provide() asks every stored provider for one value and hands them
 * to newInstance(), which calls the interactor's constructor with the same argument positions.
 * create() builds the factory from providers, while newInstance() serves callers that already hold
 * the six objects.
 */
package ru.pelnorel.android.app.domain.order;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.InsuranceRepository;
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository;
import ru.pelnorel.android.app.data.repository.StoredPolicyRepository;
import ru.pelnorel.android.app.data.repository.UserRepository;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;
import ru.pelnorel.android.app.domain.settings.TravellersInteractor;

/**
 * Dagger factory for PolicyInteractor with six dependencies. The policy repository here is
 * StoredPolicyRepository, not PolicyRepository. Each get() creates a new interactor, and any sharing
 * comes from scoping in the component.
 */
public final class OrderInteractorFactory implements Factory<PolicyInteractor> {
    /**
     * Each provider field is final and set once in the constructor, so the factory's wiring cannot
     * change after it is created.
     */
    private final Provider<StoredPolicyRepository> policyRepositoryProvider;
    private final Provider<TravellersInteractor> travellersInteractorProvider;
    private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<AnalyticsInteractor> analyticsInteractorProvider;
    private final Provider<InsuranceRepository> insuranceRepositoryProvider;

    /**
     * Stores providers only and resolves no dependency here, so a failing binding surfaces at the
     * first get() rather than at construction.
     */
    public OrderInteractorFactory(Provider<StoredPolicyRepository> policyRepositoryProvider,
                                  Provider<TravellersInteractor> travellersInteractorProvider,
                                  Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
                                  Provider<UserRepository> userRepositoryProvider,
                                  Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                  Provider<InsuranceRepository> insuranceRepositoryProvider) {
        this.policyRepositoryProvider = policyRepositoryProvider;
        this.travellersInteractorProvider = travellersInteractorProvider;
        this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.insuranceRepositoryProvider = insuranceRepositoryProvider;
    }

    @Override
    public PolicyInteractor get() {
        return provide();
    }

    public PolicyInteractor provide() {
        // Resolution follows the argument list, with the stored policy repository first and the
        // insurance repository last. If one provider throws, the later ones are not called and no
        // PolicyInteractor is built. Calling get() twice calls each provider twice.
        return newInstance(policyRepositoryProvider.get(),
                travellersInteractorProvider.get(),
                paymentMethodRepositoryProvider.get(),
                userRepositoryProvider.get(),
                analyticsInteractorProvider.get(),
                insuranceRepositoryProvider.get());
    }

    /**
     * Takes the providers in the same order as the constructor and forwards them unchanged.
     */
    public static OrderInteractorFactory create(Provider<StoredPolicyRepository> policyRepositoryProvider,
                                                Provider<TravellersInteractor> travellersInteractorProvider,
                                                Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
                                                Provider<UserRepository> userRepositoryProvider,
                                                Provider<AnalyticsInteractor> analyticsInteractorProvider,
                                                Provider<InsuranceRepository> insuranceRepositoryProvider) {
        return new OrderInteractorFactory(policyRepositoryProvider, travellersInteractorProvider,
                paymentMethodRepositoryProvider, userRepositoryProvider,
                analyticsInteractorProvider, insuranceRepositoryProvider);
    }

    /**
     * Every parameter has a distinct type, so reordering arguments here without a matching change
     * to the PolicyInteractor constructor fails to compile instead of wiring the wrong object.
     */
    public static PolicyInteractor newInstance(StoredPolicyRepository policyRepository,
                                               TravellersInteractor travellersInteractor,
                                               PaymentMethodRepository paymentMethodRepository,
                                               UserRepository userRepository,
                                               AnalyticsInteractor analyticsInteractor,
                                               InsuranceRepository insuranceRepository) {
        // Arguments pass through unchanged and without checks, so a null returned by a provider
        // reaches the constructor as is.
        return new PolicyInteractor(policyRepository, travellersInteractor, paymentMethodRepository,
                userRepository, analyticsInteractor, insuranceRepository);
    }
}
