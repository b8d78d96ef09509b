/*
 * Queues each PasswordResetView call as a command, then forwards it to the attached views, so
 * views attached later get the calls replayed. Each method builds its command, calls beforeApply,
 * returns early when no view is attached and otherwise calls the views and then afterApply. All
 * three commands use AddToEndSingleStrategy, so only the newest title, error and progress calls
 * survive in the queue.
 */
package ru.pelnorel.android.app.presentation.login.password;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PasswordViewState extends MvpViewState<PasswordResetView>
        implements PasswordResetView {
    @Override
    public void showTitles(String title, String caption) {
        // The caption argument is stored in the command's message field and passed back as the
        // second argument of showTitles.
        ShowSuccessCommand command = new ShowSuccessCommand(title, caption);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordResetView view : views) {
            view.showTitles(title, caption);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String title, String caption) {
        // A later showError replaces this one in the queue. A showTitles call does not, because
        // replacement works by command class.
        ShowErrorCommand command = new ShowErrorCommand(title, caption);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordResetView view : views) {
            view.showError(title, caption);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading(boolean visible) {
        // Calling showLoading(true) and then showLoading(false) leaves only the false command
        // queued, so a reattached screen shows no spinner.
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (PasswordResetView view : views) {
            view.showLoading(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays showTitles with the title and the caption that was stored as message.
     */
    public class ShowSuccessCommand extends ViewCommand<PasswordResetView> {
        public final String title;
        public final String message;
        ShowSuccessCommand(String title, String message) {
            super("showSuccess", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(PasswordResetView view) {
            view.showTitles(title, message);
        }
    }

    public class ShowErrorCommand extends ViewCommand<PasswordResetView> {
        public final String title;
        public final String message;
        ShowErrorCommand(String title, String message) {
            super("showError", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(PasswordResetView view) {
            view.showError(title, message);
        }
    }

    /**
     * Holds the visibility flag passed to showLoading and replays it unchanged.
     */
    public class SetProgressVisibleCommand extends ViewCommand<PasswordResetView> {
        public final boolean visible;
        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PasswordResetView view) {
            view.showLoading(visible);
        }
    }
}
