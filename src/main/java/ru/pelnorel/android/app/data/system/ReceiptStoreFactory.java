/*
 * Builds a new PromoCodeStorage each time get() runs. The Context comes from the stored provider
 * at call time and is passed through newInstance() to the PromoCodeStorage constructor.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReceiptStoreFactory implements Factory<PromoCodeStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public PromoCodeStorage get() {
		return createInstance();
	}

	public ReceiptStoreFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	/**
	 * A provider that throws aborts here before any PromoCodeStorage is constructed.
	 */
	public PromoCodeStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static ReceiptStoreFactory create(Provider<Context> context) {
		return new ReceiptStoreFactory(context);
	}

	public static PromoCodeStorage newInstance(Context context) {
		return new PromoCodeStorage(context);
	}
}
