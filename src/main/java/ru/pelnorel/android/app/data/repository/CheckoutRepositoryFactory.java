/*
 * Supplies BuyFlowRepository instances for Dagger injection by pulling nine dependencies from
 * stored providers and passing them to the repository's constructor. The constructor and create()
 * only keep the providers, and nothing is resolved until get() runs. get() goes through
 * createInstance() into the static newInstance(). No instance is cached, so every get() builds a
 * new repository from whatever each provider returns at that moment.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.factory.ProductConverter;
import ru.pelnorel.android.app.data.api.PublicKeyApi;
import ru.pelnorel.android.app.data.api.ProductApi;
import ru.pelnorel.android.app.data.api.TokenApi;
import ru.pelnorel.android.app.data.system.PublicKeyStorage;
import ru.pelnorel.android.app.domain.RegionInteractor;
import ru.pelnorel.android.app.domain.UserInteractor;
import ru.pelnorel.android.app.domain.purchase.SessionInteractor;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.PhoneFormatter;

public final class CheckoutRepositoryFactory implements Factory<BuyFlowRepository> {

	/**
	 * The nine provider fields are matched to the repository's constructor purely by position.
	 * Their types, not their names, tell which dependency each one holds.
	 */
	private final Provider<ProductApi> orderStoreProvider;
	private final Provider<TokenApi> cartStoreProvider;
	private final Provider<PublicKeyApi> userStoreProvider;
	private final Provider<SessionInteractor> checkoutUseCaseProvider;
	private final Provider<UserInteractor> pricingUseCaseProvider;
	private final Provider<PhoneFormatter> personalDataPresenterProvider;
	private final Provider<ProductConverter> validationServiceProvider;
	private final Provider<PublicKeyStorage> settingsProvider;
	private final Provider<RegionInteractor> insuranceUseCaseProvider;

	@Override
	public BuyFlowRepository get() {
		return createInstance();
	}

	public CheckoutRepositoryFactory(Provider<ProductApi> orderStore, Provider<TokenApi> cartStore,
			Provider<PublicKeyApi> userStore, Provider<SessionInteractor> checkoutUseCase,
			Provider<UserInteractor> pricingUseCase, Provider<PhoneFormatter> personalDataPresenter,
			Provider<ProductConverter> validationService, Provider<PublicKeyStorage> settings,
			Provider<RegionInteractor> insuranceUseCase) {
		// Providers are stored without null checks, so a null one fails with NullPointerException
		// only when createInstance() first calls get() on it.
		this.orderStoreProvider = orderStore;
		this.cartStoreProvider = cartStore;
		this.userStoreProvider = userStore;
		this.checkoutUseCaseProvider = checkoutUseCase;
		this.pricingUseCaseProvider = pricingUseCase;
		this.personalDataPresenterProvider = personalDataPresenter;
		this.validationServiceProvider = validationService;
		this.settingsProvider = settings;
		this.insuranceUseCaseProvider = insuranceUseCase;
	}

	public BuyFlowRepository createInstance() {
		// Java evaluates these arguments left to right, so the providers are asked in field order.
		// If one throws, the providers after it are never asked and no repository is built.
		return newInstance(
				orderStoreProvider.get(),
				cartStoreProvider.get(),
				userStoreProvider.get(),
				checkoutUseCaseProvider.get(),
				pricingUseCaseProvider.get(),
				personalDataPresenterProvider.get(),
				validationServiceProvider.get(),
				settingsProvider.get(),
				insuranceUseCaseProvider.get()
		);
	}

	public static CheckoutRepositoryFactory create(Provider<ProductApi> orderStore, Provider<TokenApi> cartStore,
			Provider<PublicKeyApi> userStore, Provider<SessionInteractor> checkoutUseCase,
			Provider<UserInteractor> pricingUseCase,
			Provider<PhoneFormatter> personalDataPresenter, Provider<ProductConverter> validationService,
			Provider<PublicKeyStorage> settings, Provider<RegionInteractor> insuranceUseCase) {
		return new CheckoutRepositoryFactory(orderStore, cartStore, userStore, checkoutUseCase,
				pricingUseCase, personalDataPresenter, validationService, settings, insuranceUseCase);
	}

	/**
	 * Lets a caller that already holds all nine objects build a repository directly, skipping the
	 * providers. The objects are passed on in the same order to BuyFlowRepository's constructor.
	 */
	public static BuyFlowRepository newInstance(ProductApi orderStore, TokenApi cartStore,
			PublicKeyApi userStore,
			SessionInteractor checkoutUseCase, UserInteractor pricingUseCase,
			PhoneFormatter personalDataPresenter, ProductConverter validationService,
			PublicKeyStorage settings,
			RegionInteractor insuranceUseCase) {
		return new BuyFlowRepository(orderStore, cartStore, userStore, checkoutUseCase,
				pricingUseCase, personalDataPresenter, validationService, settings, insuranceUseCase);
	}
}
