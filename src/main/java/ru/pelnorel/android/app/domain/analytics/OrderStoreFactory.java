/*
 * Builds a UtmInteractor around UtmStorage. Each get() resolves the storage Provider and
 * constructs a new interactor, which OrderFactory takes as one of its inputs.
 */
package ru.pelnorel.android.app.domain.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.UtmStorage;

public final class OrderStoreFactory implements Factory {
    private final Provider<UtmStorage> utmStorage;

    public OrderStoreFactory(Provider<UtmStorage> utmStorage) {
        this.utmStorage = utmStorage;
    }

    @Override
    public UtmInteractor get() {
        return provideFor(utmStorage.get());
    }

    public static OrderStoreFactory create(Provider<UtmStorage> utmStorage) {
        return new OrderStoreFactory(utmStorage);
    }

    public static UtmInteractor provideFor(UtmStorage utmStorage) {
        return new UtmInteractor(utmStorage);
    }
}
