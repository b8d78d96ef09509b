/*
 * Creates PaymentMethodRepository objects from three providers: an AccountApi, a
 * PaymentMethodDatabase and a PaymentGateway. get() delegates to createInstance(), which takes one
 * value from each provider and hands them to the static newInstance(), so every call yields a
 * fresh repository.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.api.AccountApi;
import ru.pelnorel.android.app.data.system.converter.PaymentGateway;
import ru.pelnorel.android.app.data.system.database.PaymentMethodDatabase;

public final class PaymentRepositoryFactory implements Factory<PaymentMethodRepository> {

	/**
	 * Only the providers are held here. None is asked for a value until createInstance() runs, so
	 * a null provider shows up there as a NullPointerException.
	 */
	private final Provider<AccountApi> cardStoreProvider;
	private final Provider<PaymentMethodDatabase> paymentMethodDatabaseProvider;
	private final Provider<PaymentGateway> paymentGatewayProvider;

	@Override
	public PaymentMethodRepository get() {
		return createInstance();
	}

	public PaymentRepositoryFactory(Provider<AccountApi> cardStore,
			Provider<PaymentMethodDatabase> paymentMethodDatabase, Provider<PaymentGateway> paymentGateway) {
		this.cardStoreProvider = cardStore;
		this.paymentMethodDatabaseProvider = paymentMethodDatabase;
		this.paymentGatewayProvider = paymentGateway;
	}

	public PaymentMethodRepository createInstance() {
		// Arguments are evaluated left to right, so the account API is fetched first and the
		// gateway last. A failure in an earlier provider stops the later ones from being asked.
		return newInstance(
				cardStoreProvider.get(),
				paymentMethodDatabaseProvider.get(),
				paymentGatewayProvider.get()
		);
	}

	public static PaymentRepositoryFactory create(Provider<AccountApi> cardStore,
			Provider<PaymentMethodDatabase> paymentMethodDatabase, Provider<PaymentGateway> paymentGateway) {
		return new PaymentRepositoryFactory(cardStore, paymentMethodDatabase, paymentGateway);
	}

	public static PaymentMethodRepository newInstance(AccountApi cardStore,
			PaymentMethodDatabase paymentMethodDatabase, PaymentGateway paymentGateway) {
		return new PaymentMethodRepository(cardStore, paymentMethodDatabase, paymentGateway);
	}
}
