/*
 * Hands out a new ClientIdStorage on each get() call, built from the Context that the stored
 * provider returns at that moment. The factory keeps no created instance between calls.
 */
package ru.pelnorel.android.app.data.system;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class HttpClientFactory implements Factory<ClientIdStorage> {

	private final Provider<Context> contextProvider;

	@Override
	public ClientIdStorage get() {
		return createInstance();
	}

	public HttpClientFactory(Provider<Context> context) {
		this.contextProvider = context;
	}

	public ClientIdStorage createInstance() {
		return newInstance(contextProvider.get());
	}

	public static HttpClientFactory create(Provider<Context> context) {
		return new HttpClientFactory(context);
	}

	/**
	 * Direct construction path for callers that already hold a Context; it needs no factory or
	 * provider.
	 */
	public static ClientIdStorage newInstance(Context context) {
		return new ClientIdStorage(context);
	}
}
