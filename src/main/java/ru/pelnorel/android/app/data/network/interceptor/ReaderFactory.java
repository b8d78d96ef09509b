/*
 * Builds a PaymentsHeaderInterceptor from a PublicKeyStorage. get() delegates to create(), which
 * resolves the storage through the provider held since construction and passes it to
 * newPaymentsHeaderInterceptor(). The static method builds the same interceptor from a storage the
 * caller already has.
 */
package ru.pelnorel.android.app.data.network.interceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.PublicKeyStorage;

public final class ReaderFactory implements Factory<PaymentsHeaderInterceptor> {
    private final Provider<PublicKeyStorage> publicKeyStorageProvider;

    public ReaderFactory(Provider<PublicKeyStorage> publicKeyStorageProvider) {
        this.publicKeyStorageProvider = publicKeyStorageProvider;
    }

    @Override public PaymentsHeaderInterceptor get() {
        return create();
    }

    public PaymentsHeaderInterceptor create() {
        // The provider is called afresh each time, so two get() calls yield two interceptors,
        // which share a storage only if the provider returns the same one.
        return newPaymentsHeaderInterceptor(publicKeyStorageProvider.get());
    }

    public static ReaderFactory create(
            Provider<PublicKeyStorage> provider) {
        return new ReaderFactory(provider);
    }

    public static PaymentsHeaderInterceptor newPaymentsHeaderInterceptor(
            PublicKeyStorage publicKeyStorage) {
        return new PaymentsHeaderInterceptor(publicKeyStorage);
    }
}
