/*
 * Produces an InsuranceCacheManager from an Android Context. The Context is taken from the
 * provider inside createInstance() on each get() call, and a separate InsuranceCacheManager object
 * results every time.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LocationServiceFactory implements Factory<InsuranceCacheManager> {

	private final Provider<Context> contextProvider;

	@Override
	public InsuranceCacheManager get() {
		return createInstance();
	}

	public LocationServiceFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * Resolving the provider here, not in the constructor, means a null provider is only detected
	 * when the first instance is requested.
	 */
	public InsuranceCacheManager createInstance() {
		return newInstance(contextProvider.get());
	}

	public static LocationServiceFactory create(Provider<Context> context) {
		return new LocationServiceFactory(context);
	}

	public static InsuranceCacheManager newInstance(Context context) {
		return new InsuranceCacheManager(context);
	}
}
