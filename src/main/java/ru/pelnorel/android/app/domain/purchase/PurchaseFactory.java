/*
 * Builds a SessionInteractor from seven dependencies: the authentication and login repositories,
 * the user, policy, travellers and payment method interactors, and the incomplete policy
 * interactor. get() resolves every Provider in parameter order and hands the results to
 * provideFor, which constructs a new SessionInteractor without a null check. The static create and
 * the constructor both wrap the same seven providers. The static provideFor lets callers skip
 * providers when they already hold the instances.
 */
package ru.pelnorel.android.app.domain.purchase;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.AuthRepository;
import ru.pelnorel.android.app.data.repository.LoginRepository;
import ru.pelnorel.android.app.domain.UserInteractor;
import ru.pelnorel.android.app.domain.payment.PaymentMethodInteractor;
import ru.pelnorel.android.app.domain.order.IncompletePolicyInteractor;
import ru.pelnorel.android.app.domain.order.PolicyInteractor;
import ru.pelnorel.android.app.domain.settings.TravellersInteractor;

public final class PurchaseFactory implements Factory {
    /**
     * The fields keep Provider references rather than instances, so no dependency is built when
     * the factory is constructed, only when get() runs.
     */
    private final Provider<AuthRepository> authRepository;
    private final Provider<UserInteractor> userInteractor;
    private final Provider<PolicyInteractor> policyInteractor;
    private final Provider<TravellersInteractor> travellersInteractor;
    private final Provider<PaymentMethodInteractor> paymentMethodInteractor;
    private final Provider<IncompletePolicyInteractor> incompletePolicyInteractor;
    private final Provider<LoginRepository> loginRepository;

    /**
     * loginRepository is the second parameter here, in create and in provideFor, although its
     * field is declared last. Keep that order when adding a dependency. AuthRepository and
     * LoginRepository are distinct types, so swapping them fails to compile.
     */
    public PurchaseFactory(Provider<AuthRepository> authRepository,
                           Provider<LoginRepository> loginRepository,
                           Provider<UserInteractor> userInteractor,
                           Provider<PolicyInteractor> policyInteractor,
                           Provider<TravellersInteractor> travellersInteractor,
                           Provider<PaymentMethodInteractor> paymentMethodInteractor,
                           Provider<IncompletePolicyInteractor> incompletePolicyInteractor) {
        // The assignments follow the parameter order rather than the field declarations; their
        // order among themselves has no effect.
        this.authRepository = authRepository;
        this.loginRepository = loginRepository;
        this.userInteractor = userInteractor;
        this.policyInteractor = policyInteractor;
        this.travellersInteractor = travellersInteractor;
        this.paymentMethodInteractor = paymentMethodInteractor;
        this.incompletePolicyInteractor = incompletePolicyInteractor;
    }

    @Override
    public SessionInteractor get() {
        // Java evaluates these arguments left to right, so if any provider throws, the providers
        // after it are not called and no SessionInteractor is built.
        return provideFor(authRepository.get(), loginRepository.get(), userInteractor.get(),
                policyInteractor.get(), travellersInteractor.get(), paymentMethodInteractor.get(),
                incompletePolicyInteractor.get());
    }

    /**
     * create takes exactly the constructor's parameters, in the same order, and only forwards
     * them.
     */
    public static PurchaseFactory create(Provider<AuthRepository> authRepository,
                                         Provider<LoginRepository> loginRepository,
                                         Provider<UserInteractor> userInteractor,
                                         Provider<PolicyInteractor> policyInteractor,
                                         Provider<TravellersInteractor> travellersInteractor,
                                         Provider<PaymentMethodInteractor> paymentMethodInteractor,
                                         Provider<IncompletePolicyInteractor> incompletePolicyInteractor) {
        return new PurchaseFactory(authRepository, loginRepository, userInteractor, policyInteractor,
                travellersInteractor, paymentMethodInteractor, incompletePolicyInteractor);
    }

    public static SessionInteractor provideFor(AuthRepository authRepository,
                                               LoginRepository loginRepository,
                                               UserInteractor userInteractor,
                                               PolicyInteractor policyInteractor,
                                               TravellersInteractor travellersInteractor,
                                               PaymentMethodInteractor paymentMethodInteractor,
                                               IncompletePolicyInteractor incompletePolicyInteractor) {
        // Arguments reach the SessionInteractor constructor in the same order as provideFor's
        // parameters. That constructor's signature therefore fixes the order used by get(), create
        // and the factory constructor.
        return new SessionInteractor(authRepository, loginRepository,
                userInteractor, policyInteractor, travellersInteractor, paymentMethodInteractor,
                incompletePolicyInteractor);
    }
}
