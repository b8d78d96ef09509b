/*
 * Turns a provided Context into a new UserStorage each time get() is called. The factory itself
 * holds only the provider and keeps no created instance.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthServiceFactory implements Factory<UserStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public UserStorage get() {
		return createInstance();
	}

	public AuthServiceFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * The Context is resolved here on every call, so a null provider fails at this point rather
	 * than in the constructor.
	 */
	public UserStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static AuthServiceFactory create(Provider<Context> context) {
		return new AuthServiceFactory(context);
	}

	public static UserStorage newInstance(Context context) {
		return new UserStorage(context);
	}
}
