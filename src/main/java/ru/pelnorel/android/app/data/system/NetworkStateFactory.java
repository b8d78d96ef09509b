/*
 * Makes a new LocaleManager from a provided Context on each get() call. LocaleManager is also the
 * type that ProfileRepositoryFactory takes from its own provider.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkStateFactory implements Factory<LocaleManager> {

	private final Provider<Context> contextProvider;

	@Override
	public LocaleManager get() {
		return createInstance();
	}

	public NetworkStateFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * The Context is resolved on every call; nothing from an earlier call is reused.
	 */
	public LocaleManager createInstance() {
		return newInstance(contextProvider.get());
	}

	public static NetworkStateFactory create(Provider<Context> context) {
		return new NetworkStateFactory(context);
	}

	public static LocaleManager newInstance(Context context) {
		return new LocaleManager(context);
	}
}
