/*
 * Creates a BranchTracker per get() call from a Context supplied by the stored provider. create()
 * and the constructor only record that provider, without touching it.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceInfoFactory implements Factory<BranchTracker> {

	private final Provider<Context> contextProvider;

	@Override
	public BranchTracker get() {
		return createInstance();
	}

	public DeviceInfoFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * The provider is consulted here, on each call and not before, so no BranchTracker is created
	 * until get() runs.
	 */
	public BranchTracker createInstance() {
		return newInstance(contextProvider.get());
	}

	public static DeviceInfoFactory create(Provider<Context> context) {
		return new DeviceInfoFactory(context);
	}

	public static BranchTracker newInstance(Context context) {
		return new BranchTracker(context);
	}
}
