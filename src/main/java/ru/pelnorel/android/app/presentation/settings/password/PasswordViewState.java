/*
 * Keeps the state of the password settings view as a queue of Moxy commands and passes each call
 * on to whatever views are attached. A presenter calls one of the interface methods; the method
 * wraps its arguments in a nested command, registers it through viewCommands.beforeApply, calls
 * the same method on each attached view, and then runs afterApply. Because every command uses
 * AddToEndSingleStrategy with its own tag, only the latest call per method survives, and a view
 * that attaches later gets those surviving calls replayed in queue order.
 */
package ru.pelnorel.android.app.presentation.settings.password;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PasswordViewState extends MvpViewState<ChangePasswordView>
        implements ChangePasswordView {

    @Override
    public void showLoading() {
        // Registering comes first so the call is remembered even when no view is attached at this
        // moment.
        OnApplyClickedCommand onApplyClickedCommand = new OnApplyClickedCommand();
        viewCommands.beforeApply(onApplyClickedCommand);

        // When hasNotView is true nothing is delivered now; the queued command reaches the next
        // view that attaches.
        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(onApplyClickedCommand);
    }

    @Override
    public void setEmailRadio(String errorMessage) {
        // Any string, including null, is kept unchanged in the command and handed back to
        // setEmailRadio on replay.
        SetErrorMessageCommand setErrorMessageCommand = new SetErrorMessageCommand(errorMessage);
        viewCommands.beforeApply(setErrorMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.setEmailRadio(errorMessage);
        }

        viewCommands.afterApply(setErrorMessageCommand);
    }

    @Override
    public void setEmailEnabled(boolean enabled) {
        // Example: three calls true, false, true leave one queued command holding true, because
        // each call removes the earlier command with the same tag before appending.
        SetApplyEnabledCommand setApplyEnabledCommand = new SetApplyEnabledCommand(enabled);
        viewCommands.beforeApply(setApplyEnabledCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.setEmailEnabled(enabled);
        }

        viewCommands.afterApply(setApplyEnabledCommand);
    }

    @Override
    public void setEmailSwitch(boolean visible) {
        // Each command carries its own tag, so this call replaces only the previous setEmailSwitch
        // command and never the setEmailSwitchLoading one.
        SetProgressVisibleCommand setProgressVisibleCommand = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(setProgressVisibleCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.setEmailSwitch(visible);
        }

        viewCommands.afterApply(setProgressVisibleCommand);
    }

    @Override
    public void setEmailSwitchLoading(boolean visible) {
        SetErrorVisibleCommand setErrorVisibleCommand = new SetErrorVisibleCommand(visible);
        viewCommands.beforeApply(setErrorVisibleCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.setEmailSwitchLoading(visible);
        }

        viewCommands.afterApply(setErrorVisibleCommand);
    }

    @Override
    public void hideLoading() {
        // The loading-hidden command is queued separately from the loading-shown one, so their
        // relative order in the queue decides which state an attaching view ends in.
        ExitCommand exitCommand = new ExitCommand();
        viewCommands.beforeApply(exitCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangePasswordView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(exitCommand);
    }

    /**
     * Stores the boolean when built; apply is what the queue calls to re-issue setEmailEnabled on
     * an attaching view.
     */
    public class SetApplyEnabledCommand extends ViewCommand<ChangePasswordView> {
        public final boolean enabled;

        SetApplyEnabledCommand(boolean enabled) {
            super("setApplyEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.setEmailEnabled(enabled);
        }
    }

    public class SetErrorMessageCommand extends ViewCommand<ChangePasswordView> {
        public final String message;

        SetErrorMessageCommand(String message) {
            super("setErrorMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.setEmailRadio(message);
        }
    }

    public class SetProgressVisibleCommand extends ViewCommand<ChangePasswordView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.setEmailSwitch(visible);
        }
    }

    public class SetErrorVisibleCommand extends ViewCommand<ChangePasswordView> {
        public final boolean visible;

        SetErrorVisibleCommand(boolean visible) {
            super("setErrorVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.setEmailSwitchLoading(visible);
        }
    }

    /**
     * Carries no data, since showLoading has no parameters; queuing it alone is enough to replay
     * the call.
     */
    public class OnApplyClickedCommand extends ViewCommand<ChangePasswordView> {
        OnApplyClickedCommand() {
            super("onApplyClicked", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ExitCommand extends ViewCommand<ChangePasswordView> {
        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangePasswordView mvpView) {
            mvpView.hideLoading();
        }
    }
}
