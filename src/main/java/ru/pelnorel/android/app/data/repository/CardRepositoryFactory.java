package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.api.AccountApi;

/**
 * Builds an AuthRepository2 from an AccountApi. Nothing is cached here: each get() asks the
 * provider again and constructs a new repository.
 */
public final class CardRepositoryFactory implements Factory<AuthRepository2> {

	private final Provider<AccountApi> cardStoreProvider;

	@Override
	public AuthRepository2 get() {
		return createInstance();
	}

	public CardRepositoryFactory(Provider<AccountApi> cardStore) {
		this.cardStoreProvider = cardStore;
	}

	public AuthRepository2 createInstance() {
		return newInstance(cardStoreProvider.get());
	}

	public static CardRepositoryFactory create(Provider<AccountApi> cardStore) {
		return new CardRepositoryFactory(cardStore);
	}

	public static AuthRepository2 newInstance(AccountApi cardStore) {
		return new AuthRepository2(cardStore);
	}
}
