/*
 * Supplies AgeGroupInteractor objects through Dagger's Factory interface, built from an
 * AgeGroupRepository and a PolicyRepository. get() calls both providers and passes the results to
 * the instance-level static create, which builds a new interactor each time. The other static
 * create only wraps the constructor.
 */
package ru.pelnorel.android.app.domain.buyflow.agegroup;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.AgeGroupRepository;
import ru.pelnorel.android.app.data.repository.PolicyRepository;

public final class BuyFlowStoreFactory implements Factory<AgeGroupInteractor> {
  private final Provider<AgeGroupRepository> ageGroupRepository;

  private final Provider<PolicyRepository> policyRepository;

  public BuyFlowStoreFactory(Provider<AgeGroupRepository> ageGroupRepositoryProvider,
      Provider<PolicyRepository> policyRepositoryProvider) {
    this.ageGroupRepository = ageGroupRepositoryProvider;
    this.policyRepository = policyRepositoryProvider;
  }

  @Override
  public AgeGroupInteractor get() {
    // Calls the age-group repository provider first, then the policy repository provider, once
    // each per call; the result is never cached, so two calls give two interactors.
    return create(ageGroupRepository.get(), policyRepository.get());
  }

  public static BuyFlowStoreFactory create(Provider<AgeGroupRepository> ageGroupRepositoryProvider,
      Provider<PolicyRepository> policyRepositoryProvider) {
    return new BuyFlowStoreFactory(ageGroupRepositoryProvider, policyRepositoryProvider);
  }

  public static AgeGroupInteractor create(AgeGroupRepository ageGroupRepository,
      PolicyRepository policyRepository) {
    return new AgeGroupInteractor(ageGroupRepository, policyRepository);
  }
}
