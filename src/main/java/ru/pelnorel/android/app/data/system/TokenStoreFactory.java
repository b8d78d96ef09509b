/*
 * Yields a fresh RateCountStorage for every get() call, constructed from the Context the stored
 * provider returns when asked. The factory holds no created instance between calls.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TokenStoreFactory implements Factory<RateCountStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public RateCountStorage get() {
		return createInstance();
	}

	public TokenStoreFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public RateCountStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static TokenStoreFactory create(Provider<Context> context) {
		return new TokenStoreFactory(context);
	}

	/**
	 * Static entry that skips the provider; the caller passes the Context itself.
	 */
	public static RateCountStorage newInstance(Context context) {
		return new RateCountStorage(context);
	}
}
