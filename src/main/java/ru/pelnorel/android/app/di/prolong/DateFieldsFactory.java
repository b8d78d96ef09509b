/*
 * Supplies the DatePickerCalendar that ProlongStepsFactory returns from getDateStepper, fetched on
 * each get() and checked for null.
 */
package ru.pelnorel.android.app.di.prolong;

import ru.pelnorel.android.app.presentation.prolong.date.DatePickerCalendar;

public final class DateFieldsFactory implements dagger.internal.Factory {
    private final ProlongStepsFactory stepsFactory;

    public DateFieldsFactory(ProlongStepsFactory stepsFactory) {
        this.stepsFactory = stepsFactory;
    }

    @Override
    public DatePickerCalendar get() {
        return provideFor(stepsFactory);
    }

    public static DateFieldsFactory create(ProlongStepsFactory stepsFactory) {
        return new DateFieldsFactory(stepsFactory);
    }

    public static DatePickerCalendar provideFor(ProlongStepsFactory stepsFactory) {
        // No Provider is involved, so the result is whatever getDateStepper returns at call time;
        // whether that is one shared calendar or a new one depends on ProlongStepsFactory.
        return dagger.internal.Preconditions.checkNotNullFromProvides(stepsFactory.getDateStepper());
    }
}
