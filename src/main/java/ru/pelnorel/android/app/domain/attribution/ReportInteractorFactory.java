/*
 * Supplies a new PartnerAttribution on every get(), because provide() calls newInstance(), which
 * has no dependencies to resolve.
 */
package ru.pelnorel.android.app.domain.attribution;

import dagger.internal.Factory;

public final class ReportInteractorFactory implements Factory<PartnerAttribution> {
    @Override
    public PartnerAttribution get() {
        return provide();
    }

    public PartnerAttribution provide() {
        return newInstance();
    }

    public static ReportInteractorFactory instance() {
        return Holder.INSTANCE;
    }

    public static PartnerAttribution newInstance() {
        return new PartnerAttribution();
    }

    /**
     * This nested holder creates the shared factory lazily, on the first instance() call, and JVM
     * class initialization runs that creation only once.
     */
    private static final class Holder {
        private static final ReportInteractorFactory INSTANCE = new ReportInteractorFactory();
    }
}
