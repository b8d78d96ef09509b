/*
 * Creates a PolicyStorage for each get() call, passing the Context obtained from the stored
 * provider through newInstance(). The factory keeps no PolicyStorage between calls.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<PolicyStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public PolicyStorage get() {
		return createInstance();
	}

	public PreferencesFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public PolicyStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static PreferencesFactory create(Provider<Context> context) {
		return new PreferencesFactory(context);
	}

	/**
	 * Static so a PolicyStorage can be built from an existing Context with no factory involved.
	 */
	public static PolicyStorage newInstance(Context context) {
		return new PolicyStorage(context);
	}
}
