/*
 * Queues each MedicalDataView call as a command before forwarding it to the attached views, so a
 * view that attaches later gets the latest error, items and loading state. Every method follows
 * one order: construct the command, beforeApply, an early return when no view is attached,
 * delivery to each view, then afterApply. All three commands use AddToEndSingleStrategy, which
 * keeps just the newest command of each class at the end of the queue.
 */
package ru.pelnorel.android.app.presentation.meddata;

import java.util.List;

import com.d.a.a_2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MedDataViewState extends MvpViewState<MedicalDataView>
        implements MedicalDataView {
    @Override
    public void showError(boolean connectionError, String title, String message, boolean noData, int errorCode) {
        // The five arguments are stored positionally in ErrorCommand and passed back in the same
        // order on replay.
        ErrorCommand command = new ErrorCommand(connectionError, title, message, noData, errorCode);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MedicalDataView view : views) {
            view.showError(connectionError, title, message, noData, errorCode);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showItems(List<? extends a_2> items) {
        // The list reference is kept in the command, and replay hands the same reference to
        // showItems.
        ShowDataCommand command = new ShowDataCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MedicalDataView view : views) {
            view.showItems(items);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading(boolean inProgress) {
        // Calling showLoading(true) and then showLoading(false) leaves only ProgressCommand(false)
        // in the queue.
        ProgressCommand command = new ProgressCommand(inProgress);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MedicalDataView view : views) {
            view.showLoading(inProgress);
        }

        viewCommands.afterApply(command);
    }

    public class ProgressCommand extends ViewCommand<MedicalDataView> {
        public final boolean inProgress;
        ProgressCommand(boolean inProgress) {
            super("progress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(MedicalDataView view) {
            view.showLoading(inProgress);
        }
    }

    public class ShowDataCommand extends ViewCommand<MedicalDataView> {
        /**
         * Holds the list passed to showItems for replay to views attached later.
         */
        public final List<? extends a_2> items;
        ShowDataCommand(List<? extends a_2> items) {
            super("showData", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(MedicalDataView view) {
            view.showItems(items);
        }
    }

    /**
     * Field names differ from the interface parameters, but the values keep their positions: flag
     * takes the first boolean and retryable takes the second.
     */
    public class ErrorCommand extends ViewCommand<MedicalDataView> {
        public final boolean flag;
        public final String title;
        public final String message;
        public final boolean retryable;
        public final int code;
        ErrorCommand(boolean flag, String title, String message, boolean retryable, int code) {
            super("error", AddToEndSingleStrategy.class);
            this.flag = flag;
            this.title = title;
            this.message = message;
            this.retryable = retryable;
            this.code = code;
        }

        @Override
        public void apply(MedicalDataView view) {
            // Arguments go back in the same order they were captured, so showError receives
            // exactly what the original call passed.
            view.showError(flag, title, message, retryable, code);
        }
    }
}
