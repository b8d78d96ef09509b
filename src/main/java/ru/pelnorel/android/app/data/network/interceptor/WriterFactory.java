/*
 * Builds a PartnerInterceptor holding a BranchTracker. get() forwards to create(), which pulls the
 * tracker from the stored provider and hands it to newPartnerInterceptor(). The static method
 * serves callers that already hold a tracker.
 */
package ru.pelnorel.android.app.data.network.interceptor;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.data.system.BranchTracker;

public final class WriterFactory implements Factory<PartnerInterceptor> {
    private final Provider<BranchTracker> branchTrackerProvider;

    public WriterFactory(Provider<BranchTracker> branchTrackerProvider) {
        this.branchTrackerProvider = branchTrackerProvider;
    }

    @Override public PartnerInterceptor get() {
        return create();
    }

    public PartnerInterceptor create() {
        // The tracker is fetched on every call, and each call returns a new interceptor; nothing
        // is cached in this factory.
        return newPartnerInterceptor(branchTrackerProvider.get());
    }

    public static WriterFactory create(Provider<BranchTracker> provider) {
        return new WriterFactory(provider);
    }

    public static PartnerInterceptor newPartnerInterceptor(
            BranchTracker branchTracker) {
        return new PartnerInterceptor(branchTracker);
    }
}
