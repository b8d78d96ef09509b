/*
 * Builds a RegionPreferenceStorage from a provided Context on each get() call. get() routes
 * through createInstance() to the static newInstance(), and no created instance is kept between
 * calls.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VersionInfoFactory implements Factory<RegionPreferenceStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public RegionPreferenceStorage get() {
		return createInstance();
	}

	public VersionInfoFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public RegionPreferenceStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static VersionInfoFactory create(Provider<Context> context) {
		return new VersionInfoFactory(context);
	}

	/**
	 * Can be called directly with a Context when no provider is at hand; it makes one
	 * RegionPreferenceStorage per call.
	 */
	public static RegionPreferenceStorage newInstance(Context context) {
		return new RegionPreferenceStorage(context);
	}
}
