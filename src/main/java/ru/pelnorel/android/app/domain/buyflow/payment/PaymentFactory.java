/*
 * Supplies PaymentProcessor objects through Dagger's Factory interface. Six providers cover the
 * buy-flow and auth repositories, the policy and incomplete-policy interactors, the
 * IntercomChatManager and the RegionInteractor. The constructor only stores these providers. get()
 * resolves all six and passes them to the instance-level static create, which calls the
 * PaymentProcessor constructor. The provider-level static create mirrors the constructor, and no
 * result is kept between calls.
 */
package ru.pelnorel.android.app.domain.buyflow.payment;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.AuthRepository;
import ru.pelnorel.android.app.data.repository.BuyFlowRepository;
import ru.pelnorel.android.app.domain.RegionInteractor;
import ru.pelnorel.android.app.domain.intercom.IntercomChatManager;
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor;
import ru.pelnorel.android.app.domain.order.PolicyInteractor;

public final class PaymentFactory implements Factory<PaymentProcessor> {
  private final Provider<BuyFlowRepository> buyFlowRepository;

  private final Provider<PolicyInteractor> policyInteractor;

  private final Provider<IncompletePolicyInteractor> incompletePolicyInteractor;

  /**
   * The chat manager that comes from here is whatever this provider returns; when the graph backs
   * it with SupportFactory, every get() on that factory builds a new IntercomChatManager.
   */
  private final Provider<IntercomChatManager> intercomChatManager;

  private final Provider<AuthRepository> authRepository;

  private final Provider<RegionInteractor> regionInteractor;

  public PaymentFactory(Provider<BuyFlowRepository> buyFlowRepositoryProvider,
      Provider<PolicyInteractor> policyInteractorProvider,
      Provider<IncompletePolicyInteractor> incompletePolicyInteractorProvider,
      Provider<IntercomChatManager> intercomChatManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RegionInteractor> regionInteractorProvider) {
    this.buyFlowRepository = buyFlowRepositoryProvider;
    this.policyInteractor = policyInteractorProvider;
    this.incompletePolicyInteractor = incompletePolicyInteractorProvider;
    this.intercomChatManager = intercomChatManagerProvider;
    this.authRepository = authRepositoryProvider;
    this.regionInteractor = regionInteractorProvider;
  }

  @Override
  public PaymentProcessor get() {
    // Resolves the six dependencies once each, in the order the fields are declared, and hands
    // them straight on. A provider that throws stops the call before any PaymentProcessor exists.
    return create(buyFlowRepository.get(), policyInteractor.get(), incompletePolicyInteractor.get(), intercomChatManager.get(), authRepository.get(), regionInteractor.get());
  }

  public static PaymentFactory create(Provider<BuyFlowRepository> buyFlowRepositoryProvider,
      Provider<PolicyInteractor> policyInteractorProvider,
      Provider<IncompletePolicyInteractor> incompletePolicyInteractorProvider,
      Provider<IntercomChatManager> intercomChatManagerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<RegionInteractor> regionInteractorProvider) {
    return new PaymentFactory(buyFlowRepositoryProvider, policyInteractorProvider, incompletePolicyInteractorProvider, intercomChatManagerProvider, authRepositoryProvider, regionInteractorProvider);
  }

  /**
   * Lets callers build a PaymentProcessor from ready instances with no providers involved. The
   * parameter types all differ, so reordering the PaymentProcessor constructor without updating
   * this call fails to compile instead of silently mixing up arguments.
   */
  public static PaymentProcessor create(BuyFlowRepository buyFlowRepository,
      PolicyInteractor policyInteractor, IncompletePolicyInteractor incompletePolicyInteractor,
      IntercomChatManager intercomChatManager, AuthRepository authRepository,
      RegionInteractor regionInteractor) {
    return new PaymentProcessor(buyFlowRepository, policyInteractor, incompletePolicyInteractor, intercomChatManager, authRepository, regionInteractor);
  }
}
