/*
 * Records calls that show or hide the panel in a Moxy command queue, and forwards them to every
 * attached ErrorPanelView, so a view that attaches later gets the latest state replayed. Each
 * public method builds a command, lets its strategy update the queue through beforeApply, calls
 * the attached views, then calls afterApply.
 */
package ru.pelnorel.android.app.presentation.common;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MessageViewState extends MvpViewState<ErrorPanelView> implements ErrorPanelView {
    @Override
    public void showPanel(String title, String message, int code) {
        ShowMessageCommand command = new ShowMessageCommand(title, message, code);
        // The command is queued before the no-view check, so with no view attached it is kept and
        // applied once a view attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ErrorPanelView view : views) {
            view.showPanel(title, message, code);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hidePanel() {
        ExitCommand command = new ExitCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ErrorPanelView view : views) {
            view.hidePanel();
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<ErrorPanelView> {
        public final String title;
        public final String message;
        public final int code;

        ShowMessageCommand(String title, String message, int code) {
            // AddToEndSingleStrategy drops an earlier command of this same class, so only the most
            // recent title, message and code are replayed.
            super("showMessage", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
            this.code = code;
        }

        @Override
        public void apply(ErrorPanelView mvpView) {
            mvpView.showPanel(title, message, code);
        }
    }

    public class ExitCommand extends ViewCommand<ErrorPanelView> {
        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ErrorPanelView errorPanelView) {
            errorPanelView.hidePanel();
        }
    }
}
