/*
 * Builds an AuthStorage from an Android Context on every get() call. It fetches the Context from
 * its provider and passes it through newInstance(), caching nothing in between.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillingServiceFactory implements Factory<AuthStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public AuthStorage get() {
		return createInstance();
	}

	public BillingServiceFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * Each call asks the provider again, so successive AuthStorage objects see whatever Context
	 * the provider supplies at that moment.
	 */
	public AuthStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static BillingServiceFactory create(Provider<Context> context) {
		return new BillingServiceFactory(context);
	}

	public static AuthStorage newInstance(Context context) {
		return new AuthStorage(context);
	}
}
