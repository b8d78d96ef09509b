/*
 * Produces a StringResolver from an Android Context. get() asks the context provider afresh on
 * every call and passes the result to newInstance(), so StringResolver objects are never reused
 * between calls.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountServiceFactory implements Factory<StringResolver> {

	private final Provider<Context> contextProvider;

	@Override
	public StringResolver get() {
		return createInstance();
	}

	public AccountServiceFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public StringResolver createInstance() {
		return newInstance(contextProvider.get());
	}

	public static AccountServiceFactory create(Provider<Context> context) {
		return new AccountServiceFactory(context);
	}

	/**
	 * Static, so code that already has a Context can build a StringResolver without creating a
	 * factory.
	 */
	public static StringResolver newInstance(Context context) {
		return new StringResolver(context);
	}
}
