package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.api.AccountApi;

/**
 * Builds a LoginRepository from an AccountApi. Nothing is cached here: each get() asks the
 * provider again and constructs a new repository.
 */
public final class CardRepositoryFactory implements Factory<LoginRepository> {

	private final Provider<AccountApi> cardStoreProvider;

	@Override
	public LoginRepository get() {
		return createInstance();
	}

	public CardRepositoryFactory(Provider<AccountApi> cardStore) {
		this.cardStoreProvider = cardStore;
	}

	public LoginRepository createInstance() {
		return newInstance(cardStoreProvider.get());
	}

	public static CardRepositoryFactory create(Provider<AccountApi> cardStore) {
		return new CardRepositoryFactory(cardStore);
	}

	public static LoginRepository newInstance(AccountApi cardStore) {
		return new LoginRepository(cardStore);
	}
}
