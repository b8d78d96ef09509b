/*
 * Produces an IncompletePolicyInteractor from a PolicyRepository and an AgeGroupInteractor,
 * drawing a value from each provider on every get(), so every call returns a new interactor. This
 * factory takes the plain PolicyRepository type, unlike the PolicyInteractor factory, which takes
 * StoredPolicyRepository.
 */
package ru.pelnorel.android.app.domain.order;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.PolicyRepository;
import ru.pelnorel.android.app.domain.buyflow.agegroup.AgeGroupInteractor;

public final class PaymentInteractorFactory implements Factory<IncompletePolicyInteractor> {
    private final Provider<PolicyRepository> policyRepositoryProvider;
    private final Provider<AgeGroupInteractor> ageGroupInteractorProvider;

    public PaymentInteractorFactory(Provider<PolicyRepository> policyRepositoryProvider,
                                    Provider<AgeGroupInteractor> ageGroupInteractorProvider) {
        this.policyRepositoryProvider = policyRepositoryProvider;
        this.ageGroupInteractorProvider = ageGroupInteractorProvider;
    }

    @Override
    public IncompletePolicyInteractor get() {
        return provide();
    }

    public IncompletePolicyInteractor provide() {
        // The repository provider is called before the age-group provider, so a failure in the
        // first one means the second is never asked.
        return newInstance(policyRepositoryProvider.get(), ageGroupInteractorProvider.get());
    }

    public static PaymentInteractorFactory create(Provider<PolicyRepository> policyRepositoryProvider,
                                                  Provider<AgeGroupInteractor> ageGroupInteractorProvider) {
        // Only stores the providers, so nothing is resolved until get().
        return new PaymentInteractorFactory(policyRepositoryProvider, ageGroupInteractorProvider);
    }

    public static IncompletePolicyInteractor newInstance(PolicyRepository policyRepository,
                                                         AgeGroupInteractor ageGroupInteractor) {
        return new IncompletePolicyInteractor(policyRepository, ageGroupInteractor);
    }
}
