/*
 * Builds a new LocaleRepository on each get() by asking the stored LocaleManager provider for a
 * value and passing it through newInstance() to the repository constructor.
 */
package ru.pelnorel.android.app.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.pelnorel.android.app.data.system.LocaleManager;

public final class ProfileRepositoryFactory implements Factory<LocaleRepository> {

	private final Provider<LocaleManager> networkStateProvider;

	@Override
	public LocaleRepository get() {
		return createInstance();
	}

	public ProfileRepositoryFactory(Provider<LocaleManager> networkState) {
		this.networkStateProvider = networkState;
	}

	public LocaleRepository createInstance() {
		// The provider is first consulted here, so a null provider given to the constructor
		// surfaces on this call.
		return newInstance(networkStateProvider.get());
	}

	public static ProfileRepositoryFactory create(Provider<LocaleManager> networkState) {
		return new ProfileRepositoryFactory(networkState);
	}

	public static LocaleRepository newInstance(LocaleManager networkState) {
		return new LocaleRepository(networkState);
	}
}
