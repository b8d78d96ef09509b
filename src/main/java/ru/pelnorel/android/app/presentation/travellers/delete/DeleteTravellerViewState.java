/*
 * Each DeleteTravellerView call first goes into the command queue through beforeApply, then to
 * every attached view, then to afterApply. With no view attached, the call is only queued for
 * replay. All three commands use AddToEndSingleStrategy, so the queue keeps just the latest
 * command of each kind.
 */
package ru.pelnorel.android.app.presentation.travellers.delete;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for DeleteTravellerView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class DeleteTravellerViewState extends MvpViewState<DeleteTravellerView> implements DeleteTravellerView {
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so the command stays queued as beforeApply left it and
        // reaches the view when one attaches.
        if (hasNotView()) {
            return;
        }

        for (DeleteTravellerView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued form of showLoading; it is a separate class from HideLoadingCommand, so neither
     * replaces the other, and after showLoading then hideLoading a new view gets both, in that
     * order.
     */
    public class ShowLoadingCommand extends ViewCommand<DeleteTravellerView> {

        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DeleteTravellerView mvpView) {
            mvpView.showLoading();
        }
    }

    @Override
    public void showError(String title, String description) {
        ShowErrorCommand command = new ShowErrorCommand(title, description);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (DeleteTravellerView view : views) {
            view.showError(title, description);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Keeps title and description so a view that attaches later sees the same error; a second
     * showError replaces the first in the queue.
     */
    public class ShowErrorCommand extends ViewCommand<DeleteTravellerView> {
        public final String title;
        public final String description;

        ShowErrorCommand(String title, String description) {
            super("showError", AddToEndSingleStrategy.class);
            this.title = title;
            this.description = description;
        }

        @Override
        public void apply(DeleteTravellerView mvpView) {
            mvpView.showError(title, description);
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (DeleteTravellerView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class HideLoadingCommand extends ViewCommand<DeleteTravellerView> {

        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DeleteTravellerView mvpView) {
            mvpView.hideLoading();
        }
    }
}
