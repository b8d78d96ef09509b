/*
 * Produces RateOptionsStorage objects from an Android Context. The stored provider is asked inside
 * createInstance() each time get() is called, and every call yields a separate RateOptionsStorage.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UpdateCheckerFactory implements Factory<RateOptionsStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public RateOptionsStorage get() {
		return createInstance();
	}

	public UpdateCheckerFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * The provider lookup happens here rather than at construction, so creating the factory never
	 * touches the Context.
	 */
	public RateOptionsStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static UpdateCheckerFactory create(Provider<Context> context) {
		return new UpdateCheckerFactory(context);
	}

	public static RateOptionsStorage newInstance(Context context) {
		return new RateOptionsStorage(context);
	}
}
