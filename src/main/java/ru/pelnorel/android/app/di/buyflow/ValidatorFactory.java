/*
 * Supplies CouponInteractor from DateStateModule. It passes a BuyFlowInteractor, resolved through
 * validatorProvider on each get(), into the module's provideBuyInsurancePolicyUseCase. The result
 * is checked for null before it is returned; the interactor argument is not checked here.
 */
package ru.pelnorel.android.app.di.buyflow;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.pelnorel.android.app.domain.buyflow.BuyFlowInteractor;
import ru.pelnorel.android.app.domain.buyflow.CouponInteractor;

public final class ValidatorFactory implements Factory<CouponInteractor> {
  private final DateStateModule module;

  /**
   * Yields the BuyFlowInteractor input; the produced CouponInteractor comes from the module.
   */
  private final Provider<BuyFlowInteractor> validatorProvider;

  public ValidatorFactory(
      DateStateModule module,
      Provider<BuyFlowInteractor> validatorProvider) {
    this.module = module;
    this.validatorProvider = validatorProvider;
  }

  @Override
  public CouponInteractor get() {
    return proxyProvideValidator(module, validatorProvider.get());
  }

  public static ValidatorFactory create(
      DateStateModule module,
      Provider<BuyFlowInteractor> validatorProvider) {
    return new ValidatorFactory(module, validatorProvider);
  }

  public static CouponInteractor proxyProvideValidator(
      DateStateModule instance, BuyFlowInteractor interactor) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideBuyInsurancePolicyUseCase(interactor));
  }
}
