/*
 * Supplies PaymentCardItemConverter instances to Dagger. Each get() or createPresenter() call
 * builds a new converter from the formatter the provider returns at that moment, with nothing
 * cached. The static create() and newInstance() let callers build the factory or a converter
 * directly.
 */
package ru.pelnorel.android.app.presentation.paymentcards;

import dagger.internal.Factory;
import javax.inject.Provider;

import ru.pelnorel.android.app.presentation.buyflow.personaldata.DateRangeFormatter;

public final class PaymentCardsPresenterFactory implements Factory<PaymentCardItemConverter> {
    private final Provider<DateRangeFormatter> presenterProvider;

    public PaymentCardsPresenterFactory(final Provider<DateRangeFormatter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public PaymentCardItemConverter get() {
        return createPresenter();
    }

    public PaymentCardItemConverter createPresenter() {
        return newInstance(presenterProvider.get());
    }

    public static PaymentCardsPresenterFactory create(final Provider<DateRangeFormatter> presenterProvider) {
        return new PaymentCardsPresenterFactory(presenterProvider);
    }

    public static PaymentCardItemConverter newInstance(final DateRangeFormatter dateFormatter) {
        return new PaymentCardItemConverter(dateFormatter);
    }

}
