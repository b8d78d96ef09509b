/*
 * Queues the showUnauthorized call as a one-shot command and forwards it to every attached view.
 * If no view is attached, the call is replayed once when a view next attaches.
 */
package ru.pelnorel.android.app.presentation.login;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ExitViewState extends MvpViewState<UnauthorizedView> implements UnauthorizedView {
    @Override
    public void showUnauthorized() {
        ExitCommand command = new ExitCommand();
        viewCommands.beforeApply(command);

        // Returning before afterApply leaves the one-shot command queued. afterApply is the step
        // that removes it once it has been delivered.
        if (hasNotView()) return;

        for (UnauthorizedView view : views) {
            view.showUnauthorized();
        }

        viewCommands.afterApply(command);
    }

    public class ExitCommand extends ViewCommand<UnauthorizedView> {
        ExitCommand() {
            super("exit", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnauthorizedView view) {
            view.showUnauthorized();
        }
    }
}
