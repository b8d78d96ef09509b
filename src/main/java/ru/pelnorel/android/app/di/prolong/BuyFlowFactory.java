/*
 * Supplies a CouponInteractor by asking ProlongStepsFactory to build it from a
 * PolicyPaymentInteractor. The steps factory is held as an instance, while the payment interactor
 * comes through a Provider. Each get() therefore resolves the payment dependency again and passes
 * both to the static provideFor, which rejects a null result.
 */
package ru.pelnorel.android.app.di.prolong;

import javax.inject.Provider;

import ru.pelnorel.android.app.domain.buyflow.CouponInteractor;
import ru.pelnorel.android.app.domain.checkout.PolicyPaymentInteractor;

public final class BuyFlowFactory implements dagger.internal.Factory {
    private final ProlongStepsFactory stepsFactory;
    private final Provider<PolicyPaymentInteractor> policyPaymentProvider;

    public BuyFlowFactory(ProlongStepsFactory stepsFactory, Provider<PolicyPaymentInteractor> policyPaymentProvider) {
        this.stepsFactory = stepsFactory;
        this.policyPaymentProvider = policyPaymentProvider;
    }

    @Override
    public CouponInteractor get() {
        return provideFor(stepsFactory, policyPaymentProvider.get());
    }

    public static BuyFlowFactory create(ProlongStepsFactory stepsFactory, Provider<PolicyPaymentInteractor> policyPaymentProvider) {
        return new BuyFlowFactory(stepsFactory, policyPaymentProvider);
    }

    public static CouponInteractor provideFor(ProlongStepsFactory stepsFactory, PolicyPaymentInteractor policyPayment) {
        // checkNotNullFromProvides throws a NullPointerException if toBuyFlowInteractor returns
        // null, so a caller never receives null from here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(stepsFactory.toBuyFlowInteractor(policyPayment));
    }
}
