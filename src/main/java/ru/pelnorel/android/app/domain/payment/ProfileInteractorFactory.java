/*
 * Builds a PaymentMethodInteractor from four dependencies: the payment method repository, the
 * region interactor, a GooglePayChecker and the auth repository. Each get() resolves all four
 * providers through provide() and constructs a new interactor with newInstance(), so any reuse of
 * these dependencies comes from their own bindings. create() captures the providers, while
 * newInstance() takes ready objects directly.
 */
package ru.pelnorel.android.app.domain.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.AuthRepository;
import ru.pelnorel.android.app.data.repository.GooglePayChecker;
import ru.pelnorel.android.app.data.repository.PaymentMethodRepository;
import ru.pelnorel.android.app.domain.RegionInteractor;

public final class ProfileInteractorFactory implements Factory<PaymentMethodInteractor> {
    private final Provider<PaymentMethodRepository> paymentMethodRepositoryProvider;
    private final Provider<RegionInteractor> regionInteractorProvider;
    private final Provider<GooglePayChecker> gPayCheckerProvider;
    private final Provider<AuthRepository> authRepositoryProvider;

    /**
     * Stores the providers only, and resolution waits until get() is called.
     */
    public ProfileInteractorFactory(Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
                                    Provider<RegionInteractor> regionInteractorProvider,
                                    Provider<GooglePayChecker> gPayCheckerProvider,
                                    Provider<AuthRepository> authRepositoryProvider) {
        this.paymentMethodRepositoryProvider = paymentMethodRepositoryProvider;
        this.regionInteractorProvider = regionInteractorProvider;
        this.gPayCheckerProvider = gPayCheckerProvider;
        this.authRepositoryProvider = authRepositoryProvider;
    }

    @Override
    public PaymentMethodInteractor get() {
        return provide();
    }

    public PaymentMethodInteractor provide() {
        // Arguments evaluate left to right, so providers are asked in the order repository,
        // region, Google Pay checker, auth. A provider that throws leaves the later ones uncalled,
        // and no interactor is returned.
        return newInstance(paymentMethodRepositoryProvider.get(), regionInteractorProvider.get(), gPayCheckerProvider.get(), authRepositoryProvider.get());
    }

    public static ProfileInteractorFactory create(Provider<PaymentMethodRepository> paymentMethodRepositoryProvider,
                                                  Provider<RegionInteractor> regionInteractorProvider,
                                                  Provider<GooglePayChecker> gPayCheckerProvider,
                                                  Provider<AuthRepository> authRepositoryProvider) {
        return new ProfileInteractorFactory(paymentMethodRepositoryProvider, regionInteractorProvider, gPayCheckerProvider, authRepositoryProvider);
    }

    /**
     * The four parameter types are distinct, so a call that swaps arguments fails to compile. This
     * keeps the positional match with the PaymentMethodInteractor constructor.
     */
    public static PaymentMethodInteractor newInstance(PaymentMethodRepository paymentMethodRepository,
                                                      RegionInteractor regionInteractor,
                                                      GooglePayChecker gPayChecker,
                                                      AuthRepository authRepository) {
        return new PaymentMethodInteractor(paymentMethodRepository, regionInteractor, gPayChecker, authRepository);
    }
}
