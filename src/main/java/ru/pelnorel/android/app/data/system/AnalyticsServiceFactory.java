/*
 * Yields a new UtmStorage for each get() call. The Context comes from the stored provider at call
 * time, not at construction, and is handed to the UtmStorage constructor through newInstance().
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsServiceFactory implements Factory<UtmStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public UtmStorage get() {
		return createInstance();
	}

	public AnalyticsServiceFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public UtmStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static AnalyticsServiceFactory create(Provider<Context> context) {
		return new AnalyticsServiceFactory(context);
	}

	/**
	 * Wraps the constructor so a UtmStorage can be made from a Context without any provider.
	 */
	public static UtmStorage newInstance(Context context) {
		return new UtmStorage(context);
	}
}
