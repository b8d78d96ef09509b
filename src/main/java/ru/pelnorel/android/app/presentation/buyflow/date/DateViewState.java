/*
 * Mirrors every CalendarView call on the date step into a Moxy command queue, so attached views
 * receive the call now and views attached later have the state replayed. Each public method builds
 * a command and lets viewCommands.beforeApply adjust the queue by the command's strategy. It stops
 * there if no view is attached; otherwise it forwards the call to each view and then calls
 * afterApply. All commands but InvalidateDataCommand use AddToEndSingleStrategy, so the queue
 * keeps the newest call of each kind, while the range selection is one-shot.
 */
package ru.pelnorel.android.app.presentation.buyflow.date;

import java.util.List;

import com.d.a.a_2;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Implements CalendarView so it can stand between callers and the real calendar views;
 * viewCommands is the shared state replayed on each attach.
 */
public class DateViewState extends MvpViewState<CalendarView> implements CalendarView {
    @Override
    public void showCalendarItems(List<? extends a_2> dates) {
        ShowCalendarCommand showCalendarCommand = new ShowCalendarCommand(dates);
        // The queue is updated before the view check, so showCalendarItems called while detached
        // is still delivered on the next attach.
        viewCommands.beforeApply(showCalendarCommand);
        // No view means no afterApply, so every command, including the one-shot range, stays
        // queued for the next attach.
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showCalendarItems(dates);
        }
        viewCommands.afterApply(showCalendarCommand);
    }

    @Override
    public void showDayNames(List<? extends a_2> dates) {
        // Queued as UpdateCalendarCommand, a class separate from ShowCalendarCommand, so the day
        // names and the calendar items stay queued side by side.
        UpdateCalendarCommand updateCalendarCommand = new UpdateCalendarCommand(dates);
        viewCommands.beforeApply(updateCalendarCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showDayNames(dates);
        }
        viewCommands.afterApply(updateCalendarCommand);
    }

    @Override
    public void selectRange(int startPosition, int length) {
        // One-shot: applied to attached views and then removed by afterApply, so a re-attached
        // view does not repeat the selection; if made while detached it waits for the next attach.
        InvalidateDataCommand invalidateDataCommand = new InvalidateDataCommand(startPosition, length);
        viewCommands.beforeApply(invalidateDataCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.selectRange(startPosition, length);
        }
        viewCommands.afterApply(invalidateDataCommand);
    }

    @Override
    public void showWeekdays(List<String> weekDays) {
        ShowWeekDayCommand showWeekDayCommand = new ShowWeekDayCommand(weekDays);
        viewCommands.beforeApply(showWeekDayCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showWeekdays(weekDays);
        }
        viewCommands.afterApply(showWeekDayCommand);
    }

    @Override
    public void showMonthTitle(String monthTitle) {
        // Only the newest ShowStartDayCommand stays queued, so a re-attached view gets the last
        // month title set.
        ShowStartDayCommand showStartDayCommand = new ShowStartDayCommand(monthTitle);
        viewCommands.beforeApply(showStartDayCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showMonthTitle(monthTitle);
        }
        viewCommands.afterApply(showStartDayCommand);
    }

    @Override
    public void showHint(String hint) {
        ShowEndDayCommand showEndDayCommand = new ShowEndDayCommand(hint);
        viewCommands.beforeApply(showEndDayCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showHint(hint);
        }
        viewCommands.afterApply(showEndDayCommand);
    }

    @Override
    public void showEmpty() {
        // showEmpty and clearSelection use different command classes, so queuing one does not
        // remove the other and a re-attached view gets both.
        ShowEmptyStartDayCommand showEmptyStartDayCommand = new ShowEmptyStartDayCommand();
        viewCommands.beforeApply(showEmptyStartDayCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showEmpty();
        }
        viewCommands.afterApply(showEmptyStartDayCommand);
    }

    @Override
    public void clearSelection() {
        ShowEmptyEndDayCommand showEmptyEndDayCommand = new ShowEmptyEndDayCommand();
        viewCommands.beforeApply(showEmptyEndDayCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.clearSelection();
        }
        viewCommands.afterApply(showEmptyEndDayCommand);
    }

    @Override
    public void showProgress(boolean visible) {
        // Example: showProgress(true) then showProgress(false) leaves one ShowClearButtonCommand
        // with visible false, so a re-attached view is not left showing progress.
        ShowClearButtonCommand showClearButtonCommand = new ShowClearButtonCommand(visible);
        viewCommands.beforeApply(showClearButtonCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.showProgress(visible);
        }
        viewCommands.afterApply(showClearButtonCommand);
    }

    @Override
    public void setButtonEnabled(boolean checked) {
        // The flag is queued as SetYearCheckedCommand; the newest value replaces any earlier one.
        SetYearCheckedCommand setYearCheckedCommand = new SetYearCheckedCommand(checked);
        viewCommands.beforeApply(setYearCheckedCommand);
        if (hasNotView()) return;
        for (CalendarView view : views) {
            view.setButtonEnabled(checked);
        }
        viewCommands.afterApply(setYearCheckedCommand);
    }

    public class SetYearCheckedCommand extends ViewCommand {

        public final boolean checked;


        SetYearCheckedCommand(boolean checked) {
            super("setYearChecked", AddToEndSingleStrategy.class);
            this.checked = checked;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).setButtonEnabled(checked);
        }
    }

    public class ShowClearButtonCommand extends ViewCommand {

        public final boolean visible;


        ShowClearButtonCommand(boolean visible) {
            super("showClearButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showProgress(visible);
        }
    }

    public class ShowEmptyEndDayCommand extends ViewCommand {
        ShowEmptyEndDayCommand() {
            super("showEmptyEndDay", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).clearSelection();
        }
    }

    public class ShowEmptyStartDayCommand extends ViewCommand {
        ShowEmptyStartDayCommand() {
            super("showEmptyStartDay", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showEmpty();
        }
    }

    public class ShowEndDayCommand extends ViewCommand {

        /**
         * Holds the text passed to showHint; apply() hands it back unchanged.
         */
        public final String endDay;


        ShowEndDayCommand(String endDay) {
            super("showEndDay", AddToEndSingleStrategy.class);
            this.endDay = endDay;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showHint(endDay);
        }
    }

    public class ShowStartDayCommand extends ViewCommand {

        /**
         * Holds the title passed to showMonthTitle; apply() hands it back unchanged.
         */
        public final String startDay;


        ShowStartDayCommand(String startDay) {
            super("showStartDay", AddToEndSingleStrategy.class);
            this.startDay = startDay;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showMonthTitle(startDay);
        }
    }

    public class ShowWeekDayCommand extends ViewCommand {

        public final List<String> weekDays;


        ShowWeekDayCommand(List<String> weekDays) {
            super("showWeekDay", AddToEndSingleStrategy.class);
            this.weekDays = weekDays;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showWeekdays(weekDays);
        }
    }

    public class InvalidateDataCommand extends ViewCommand {

        /**
         * first is the start position and second the length given to selectRange; selectRange(3,
         * 5) is replayed as selectRange(3, 5).
         */
        public final int first;
        public final int second;


        InvalidateDataCommand(int first, int second) {
            // OneExecutionStateStrategy removes the command after it is applied, so each range
            // selection reaches a view at most once from the queue.
            super("invalidateData", OneExecutionStateStrategy.class);
            this.first = first;
            this.second = second;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).selectRange(first, second);
        }
    }

    public class UpdateCalendarCommand extends ViewCommand {

        /**
         * The list reference is kept as passed and replayed as is through showDayNames.
         */
        public final List<? extends a_2> dates;


        UpdateCalendarCommand(List<? extends a_2> dates) {
            super("updateCalendar", AddToEndSingleStrategy.class);
            this.dates = dates;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showDayNames(dates);
        }
    }

    public class ShowCalendarCommand extends ViewCommand {

        /**
         * A newer showCalendarItems call replaces this queued command, so only the latest dates
         * list is replayed.
         */
        public final List<? extends a_2> dates;


        ShowCalendarCommand(List<? extends a_2> dates) {
            super("showCalendar", AddToEndSingleStrategy.class);
            this.dates = dates;
        }


        @Override
        public void apply(MvpView mvpView) {
            ((CalendarView) mvpView).showCalendarItems(dates);
        }
    }
}
