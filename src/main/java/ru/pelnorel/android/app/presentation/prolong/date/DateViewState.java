/*
 * Records every call made on the date picker view and forwards it to the attached views, so that
 * the calls can be replayed on views that attach later, for example after the screen is recreated.
 * Each view method wraps its arguments in a matching inner command and passes that command to the
 * shared viewCommands queue. It then delivers the call to each attached view and finally reports
 * the delivery back to the queue. The strategy class given to each command's constructor decides
 * how long that command stays queued: most keep only their latest call, while the date range is
 * delivered once and dropped.
 */
package ru.pelnorel.android.app.presentation.prolong.date;

import java.util.List;

import com.d.a.a_2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class DateViewState extends MvpViewState<DatePickerView> implements DatePickerView {
    @Override
    public void showWeekdays(List<String> weekDays) {
        ShowWeekDayCommand command = new ShowWeekDayCommand(weekDays);
        // The command must reach the queue before the no-view check below, otherwise a call made
        // while no view is attached would be lost instead of being replayed when a view attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.showWeekdays(weekDays);
        }
        // afterApply runs only when at least one view received the call, so a one-execution
        // command skipped by the early return stays queued until a view attaches.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMonths(List<? extends a_2> days) {
        ShowCalendarCommand command = new ShowCalendarCommand(days);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.showMonths(days);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDate(int startDay, int endDay) {
        // The start and end day go into an InvalidateDataCommand, the only command in this class
        // with the one-execution strategy, so a range is applied once rather than restored on
        // every reattach.
        InvalidateDataCommand command = new InvalidateDataCommand(startDay, endDay);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.showDate(startDay, endDay);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String title) {
        ShowStartDayCommand command = new ShowStartDayCommand(title);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.showTitle(title);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String hint) {
        // showError is recorded as a ShowEndDayCommand under the tag showEndDay; the strategy uses
        // that tag, not the class name, to find an older call to replace.
        ShowEndDayCommand command = new ShowEndDayCommand(hint);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.showError(hint);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        ShowClearButtonCommand command = new ShowClearButtonCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (DatePickerView view : views) {
            view.setProgressVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void clearMonths() {
        // clearMonths takes no arguments, so its command carries no data. Its tag showEmptyEndDay
        // differs from the tag showCalendar, so clearing does not evict a queued month list, and
        // both are replayed in their queue order.
        ShowEmptyEndDayCommand command = new ShowEmptyEndDayCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (DatePickerView view : views) {
            view.clearMonths();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showWeekdays. With AddToEndSingleStrategy a new weekday list removes the previously
     * queued one and is appended at the end, so a view attaching later receives only the latest
     * list.
     */
    public class ShowWeekDayCommand extends ViewCommand<DatePickerView> {
        public final List<String> weekDays;

        ShowWeekDayCommand(List<String> weekDays) {
            super("showWeekDay", AddToEndSingleStrategy.class);
            this.weekDays = weekDays;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).showWeekdays(weekDays);
        }
    }

    /**
     * Keeps the list reference it was given and hands that same list to showMonths on replay.
     */
    public class ShowCalendarCommand extends ViewCommand<DatePickerView> {
        public final List<? extends a_2> days;

        ShowCalendarCommand(List<? extends a_2> days) {
            super("showCalendar", AddToEndSingleStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).showMonths(days);
        }
    }

    /**
     * firstValue and secondValue carry showDate's startDay and endDay in that order; for
     * showDate(3, 10), apply calls showDate(3, 10) on the view.
     */
    public class InvalidateDataCommand extends ViewCommand<DatePickerView> {
        public final int firstValue;
        public final int secondValue;

        InvalidateDataCommand(int firstValue, int secondValue) {
            // OneExecutionStateStrategy removes this command from the queue once it has been
            // applied, so it is not delivered again to a view that attaches afterwards.
            super("invalidateData", OneExecutionStateStrategy.class);
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).showDate(firstValue, secondValue);
        }
    }

    /**
     * Replays showTitle with the stored string under the tag showStartDay.
     */
    public class ShowStartDayCommand extends ViewCommand<DatePickerView> {
        public final String day;

        ShowStartDayCommand(String day) {
            super("showStartDay", AddToEndSingleStrategy.class);
            this.day = day;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).showTitle(day);
        }
    }

    public class ShowEndDayCommand extends ViewCommand<DatePickerView> {
        public final String day;

        ShowEndDayCommand(String day) {
            super("showEndDay", AddToEndSingleStrategy.class);
            this.day = day;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).showError(day);
        }
    }

    /**
     * Replays setProgressVisible. Only the latest call under showClearButton is kept, so a true
     * followed by a false leaves just the false to be replayed.
     */
    public class ShowClearButtonCommand extends ViewCommand<DatePickerView> {
        public final boolean visible;

        ShowClearButtonCommand(boolean visible) {
            super("showClearButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).setProgressVisible(visible);
        }
    }

    public class ShowEmptyEndDayCommand extends ViewCommand<DatePickerView> {

        ShowEmptyEndDayCommand() {
            super("showEmptyEndDay", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DatePickerView mvpView) {
            ((DatePickerView) mvpView).clearMonths();
        }
    }

}
