/*
 * Builds a GooglePayChecker from an Android Context. get() forwards to create(), which fetches the
 * Context from the stored provider and passes it to newContextRepository(). That method returns a
 * GooglePayChecker despite its name.
 */
package ru.pelnorel.android.app.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextRepositoryFactory implements Factory<GooglePayChecker> {
    private final Provider<Context> contextProvider;

    public ContextRepositoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override public GooglePayChecker get() {
        return create();
    }

    public GooglePayChecker create() {
        // The Context is requested on every call, so each checker gets whatever Context the
        // provider returns at that moment.
        return newContextRepository(contextProvider.get());
    }

    public static ContextRepositoryFactory create(Provider<Context> contextProvider) {
        return new ContextRepositoryFactory(contextProvider);
    }

    public static GooglePayChecker newContextRepository(Context context) {
        return new GooglePayChecker(context);
    }
}
