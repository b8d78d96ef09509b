/*
 * Builds a PromoCodeInteractor from a PromoPolicyRepository and a PromoCodeValidator, pulling both
 * from their providers at each get(). Every call therefore yields a new interactor, and whether
 * the two dependencies are shared depends on how those providers are bound. create() wraps the
 * providers, while newInstance() takes dependencies that are already built.
 */
package ru.pelnorel.android.app.domain.card;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.repository.PromoPolicyRepository;

public final class CardInteractorFactory implements Factory<PromoCodeInteractor> {
    private final Provider<PromoPolicyRepository> promoPolicyRepositoryProvider;
    private final Provider<PromoCodeValidator> promoCodeValidatorProvider;

    public CardInteractorFactory(Provider<PromoPolicyRepository> promoPolicyRepositoryProvider,
                                 Provider<PromoCodeValidator> promoCodeValidatorProvider) {
        this.promoPolicyRepositoryProvider = promoPolicyRepositoryProvider;
        this.promoCodeValidatorProvider = promoCodeValidatorProvider;
    }

    @Override
    public PromoCodeInteractor get() {
        return provide();
    }

    public PromoCodeInteractor provide() {
        // The repository provider is resolved before the validator provider because Java evaluates
        // arguments left to right, so if the repository provider throws, the validator is never
        // requested.
        return newInstance(promoPolicyRepositoryProvider.get(), promoCodeValidatorProvider.get());
    }

    public static CardInteractorFactory create(Provider<PromoPolicyRepository> promoPolicyRepositoryProvider,
                                               Provider<PromoCodeValidator> promoCodeValidatorProvider) {
        return new CardInteractorFactory(promoPolicyRepositoryProvider, promoCodeValidatorProvider);
    }

    public static PromoCodeInteractor newInstance(PromoPolicyRepository promoPolicyRepository,
                                                  PromoCodeValidator promoCodeValidator) {
        return new PromoCodeInteractor(promoPolicyRepository, promoCodeValidator);
    }
}
