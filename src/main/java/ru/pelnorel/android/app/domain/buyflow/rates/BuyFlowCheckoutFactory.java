/*
 * Supplies RatesInteractor objects through Dagger's Factory interface. It captures providers for
 * the rate repository, the payment processor, analytics, incomplete policies and a boxed boolean
 * flag. get() resolves the five values in declaration order and passes them to the instance-level
 * static create, which builds a new interactor on each call. The provider-level static create only
 * wraps the constructor.
 */
package ru.pelnorel.android.app.domain.buyflow.rates;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.RateRepository;
import ru.pelnorel.android.app.domain.analytics.AnalyticsInteractor;
import ru.pelnorel.android.app.domain.buyflow.payment.PaymentProcessor;
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor;

public final class BuyFlowCheckoutFactory implements Factory<RatesInteractor> {
  private final Provider<RateRepository> rateRepository;

  private final Provider<PaymentProcessor> paymentProcessor;

  private final Provider<AnalyticsInteractor> analyticsInteractor;

  private final Provider<IncompletePolicyInteractor> incompletePolicyInteractor;

  /**
   * A Provider<Boolean> whose value is unboxed into the boolean parameter of create; if it returns
   * null, get() throws NullPointerException at that point.
   */
  private final Provider<Boolean> agreed;

  public BuyFlowCheckoutFactory(Provider<RateRepository> rateRepositoryProvider,
      Provider<PaymentProcessor> paymentProcessorProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<IncompletePolicyInteractor> incompletePolicyInteractorProvider,
      Provider<Boolean> agreedProvider) {
    this.rateRepository = rateRepositoryProvider;
    this.paymentProcessor = paymentProcessorProvider;
    this.analyticsInteractor = analyticsInteractorProvider;
    this.incompletePolicyInteractor = incompletePolicyInteractorProvider;
    this.agreed = agreedProvider;
  }

  @Override
  public RatesInteractor get() {
    // Each call asks all five providers again. A PaymentProcessor supplied by a provider backed by
    // PaymentFactory is therefore new every time, together with its own dependencies, unless the
    // provider passed in caches it.
    return create(rateRepository.get(), paymentProcessor.get(), analyticsInteractor.get(), incompletePolicyInteractor.get(), agreed.get());
  }

  public static BuyFlowCheckoutFactory create(Provider<RateRepository> rateRepositoryProvider,
      Provider<PaymentProcessor> paymentProcessorProvider,
      Provider<AnalyticsInteractor> analyticsInteractorProvider,
      Provider<IncompletePolicyInteractor> incompletePolicyInteractorProvider,
      Provider<Boolean> agreedProvider) {
    return new BuyFlowCheckoutFactory(rateRepositoryProvider, paymentProcessorProvider, analyticsInteractorProvider, incompletePolicyInteractorProvider, agreedProvider);
  }

  /**
   * Builds the interactor directly from instances, with agreed as a primitive, so no unboxing or
   * null case arises on this path.
   */
  public static RatesInteractor create(RateRepository rateRepository,
      PaymentProcessor paymentProcessor, AnalyticsInteractor analyticsInteractor,
      IncompletePolicyInteractor incompletePolicyInteractor, boolean agreed) {
    return new RatesInteractor(rateRepository, paymentProcessor, analyticsInteractor, incompletePolicyInteractor, agreed);
  }
}
