/*
 * Builds an AnalyticsInteractor from an analytics repository, the AnalyticsKeys, a
 * DateRangeFormatter, a UtmInteractor and a BranchTracker. get() resolves all five Providers in
 * that order and passes them to provideFor, which constructs a new AnalyticsInteractor each time.
 * The UtmInteractor input is the type that OrderStoreFactory builds from UtmStorage. The resulting
 * AnalyticsInteractor is one of the inputs CheckoutFactory needs for a UserInteractor.
 */
package ru.pelnorel.android.app.domain.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.pelnorel.android.app.a.AnalyticsKeys;
import ru.pelnorel.android.app.data.repository.AnalyticsRepository;
import ru.pelnorel.android.app.data.system.BranchTracker;
import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter;

public final class OrderFactory implements Factory {
    private final Provider<AnalyticsRepository> analyticsRepository;
    private final Provider<AnalyticsKeys> analyticsKeys;
    private final Provider<DateRangeFormatter> dateRangeFormatter;
    private final Provider<UtmInteractor> utmInteractor;
    private final Provider<BranchTracker> branchTracker;

    /**
     * Parameter, field and argument order are the same throughout this class, and provideFor
     * passes the values to the AnalyticsInteractor constructor in that order. Any new dependency
     * must therefore be added at the same position in the constructor, get(), create and
     * provideFor.
     */
    public OrderFactory(Provider<AnalyticsRepository> analyticsRepository, Provider<AnalyticsKeys> analyticsKeys,
                        Provider<DateRangeFormatter> dateRangeFormatter,
                        Provider<UtmInteractor> utmInteractor,
                        Provider<BranchTracker> branchTracker) {
        this.analyticsRepository = analyticsRepository;
        this.analyticsKeys = analyticsKeys;
        this.dateRangeFormatter = dateRangeFormatter;
        this.utmInteractor = utmInteractor;
        this.branchTracker = branchTracker;
    }

    @Override
    public AnalyticsInteractor get() {
        return provideFor(analyticsRepository.get(), analyticsKeys.get(), dateRangeFormatter.get(),
                utmInteractor.get(),
                branchTracker.get());
    }

    public static OrderFactory create(Provider<AnalyticsRepository> analyticsRepository,
                                      Provider<AnalyticsKeys> analyticsKeys,
                                      Provider<DateRangeFormatter> dateRangeFormatter,
                                      Provider<UtmInteractor> utmInteractor,
                                      Provider<BranchTracker> branchTracker) {
        return new OrderFactory(analyticsRepository, analyticsKeys, dateRangeFormatter,
                utmInteractor, branchTracker);
    }

    public static AnalyticsInteractor provideFor(AnalyticsRepository analyticsRepository,
                                                 AnalyticsKeys analyticsKeys,
                                                 DateRangeFormatter dateRangeFormatter,
                                                 UtmInteractor utmInteractor,
                                                 BranchTracker branchTracker) {
        // No null check follows because a constructor call never returns null.
        return new AnalyticsInteractor(analyticsRepository, analyticsKeys, dateRangeFormatter,
                utmInteractor, branchTracker);
    }
}
