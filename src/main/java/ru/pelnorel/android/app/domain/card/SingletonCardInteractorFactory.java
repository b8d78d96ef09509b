/*
 * Hands out a new PromoCodeValidator on each get() from one shared, dependency-free factory
 * reached through instance().
 */
package ru.pelnorel.android.app.domain.card;

import dagger.internal.Factory;

public final class SingletonCardInteractorFactory implements Factory<PromoCodeValidator> {
    /**
     * Class initialization of this holder creates the single factory on the first instance() call,
     * and only once.
     */
    private static final class Holder {
        private static final SingletonCardInteractorFactory INSTANCE = new SingletonCardInteractorFactory();
    }

    @Override
    public PromoCodeValidator get() {
        return provide();
    }

    public PromoCodeValidator provide() {
        return newInstance();
    }

    public static SingletonCardInteractorFactory instance() {
        return Holder.INSTANCE;
    }

    public static PromoCodeValidator newInstance() {
        return new PromoCodeValidator();
    }
}
