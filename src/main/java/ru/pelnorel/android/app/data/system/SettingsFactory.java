/*
 * Supplies PublicKeyStorage, one of the nine inputs CheckoutRepositoryFactory needs, by building a
 * new one from a provided Context on each get() call.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsFactory implements Factory<PublicKeyStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public PublicKeyStorage get() {
		return createInstance();
	}

	public SettingsFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * Every call reaches the provider again, so two get() calls never return the same
	 * PublicKeyStorage object.
	 */
	public PublicKeyStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static SettingsFactory create(Provider<Context> context) {
		return new SettingsFactory(context);
	}

	public static PublicKeyStorage newInstance(Context context) {
		return new PublicKeyStorage(context);
	}
}
