/*
 * Wires an ErrorInterceptor to a Gson instance and an AuthStorage that come from two stored
 * providers. The constructor, the static create() and newErrorInterceptor() all take the two
 * values in the same order the interceptor's constructor expects.
 */
package ru.pelnorel.android.app.data.network.interceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.AuthStorage;

/**
 * Each get() fetches both dependencies again and builds a new ErrorInterceptor, with the
 * com.google.gson.Gson value first and AuthStorage second.
 */
public final class RemoteSourceFactory implements Factory<ErrorInterceptor> {
    private final Provider<com.google.gson.Gson> gsonProvider;
    private final Provider<AuthStorage> preferencesProvider;

    public RemoteSourceFactory(Provider<com.google.gson.Gson> gsonProvider,
            Provider<AuthStorage> preferencesProvider) {
        this.gsonProvider = gsonProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override public ErrorInterceptor get() {
        return create();
    }

    public ErrorInterceptor create() {
        // Java evaluates the arguments left to right, so if the Gson provider throws, the
        // AuthStorage provider is never called and no interceptor is built.
        return newErrorInterceptor(gsonProvider.get(), preferencesProvider.get());
    }

    /**
     * Each call makes a new factory; the two provider types differ, so passing them in the wrong
     * order fails to compile rather than miswiring at runtime.
     */
    public static RemoteSourceFactory create(Provider<com.google.gson.Gson> gsonProvider,
            Provider<AuthStorage> provider) {
        return new RemoteSourceFactory(gsonProvider, provider);
    }

    public static ErrorInterceptor newErrorInterceptor(com.google.gson.Gson gson,
            AuthStorage authStorage) {
        return new ErrorInterceptor(gson, authStorage);
    }
}
