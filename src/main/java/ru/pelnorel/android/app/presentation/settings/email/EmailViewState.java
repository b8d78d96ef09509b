/*
 * Records each call made to the email settings view as a Moxy command and forwards it to every
 * attached view, so a view that attaches later or is recreated gets the latest state replayed.
 * Each interface method builds one nested command, hands it to viewCommands.beforeApply so the
 * queue strategy can store it, delivers the call directly if any views are attached, then calls
 * afterApply. All six commands use AddToEndSingleStrategy with distinct tags, so the queue keeps
 * at most one command per method, the most recent one.
 */
package ru.pelnorel.android.app.presentation.settings.email;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class EmailViewState extends MvpViewState<ChangeEmailView>
        implements ChangeEmailView {

    @Override
    public void showLoading() {
        // The command is queued before the view check so that a call made while no view is
        // attached is still replayed on attach; the queue is the only record of view state.
        OnApplyClickedCommand onApplyClickedCommand = new OnApplyClickedCommand();
        viewCommands.beforeApply(onApplyClickedCommand);

        // With no attached views the method ends here and afterApply is skipped; the command stays
        // queued for the next view to attach.
        if (hasNotView()) {
            return;
        }

        for (ChangeEmailView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(onApplyClickedCommand);
    }

    @Override
    public void setEmailRadio(String errorMessage) {
        // The message is stored as given, null included, and the same reference is replayed to a
        // view that attaches later.
        SetErrorMessageCommand setErrorMessageCommand = new SetErrorMessageCommand(errorMessage);
        viewCommands.beforeApply(setErrorMessageCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangeEmailView view : views) {
            view.setEmailRadio(errorMessage);
        }

        viewCommands.afterApply(setErrorMessageCommand);
    }

    @Override
    public void setEmailEnabled(boolean enabled) {
        // Example: setEmailEnabled(true) then setEmailEnabled(false) with no view attached leaves
        // only the false command under its tag, so the attaching view gets setEmailEnabled(false)
        // once.
        SetApplyEnabledCommand setApplyEnabledCommand = new SetApplyEnabledCommand(enabled);
        viewCommands.beforeApply(setApplyEnabledCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangeEmailView view : views) {
            view.setEmailEnabled(enabled);
        }

        viewCommands.afterApply(setApplyEnabledCommand);
    }

    @Override
    public void setEmailSwitch(boolean visible) {
        // The command tag is what AddToEndSingleStrategy matches on: a new call drops only the
        // earlier queued command with the same tag and leaves the other methods' commands in
        // place.
        SetProgressVisibleCommand setProgressVisibleCommand = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(setProgressVisibleCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangeEmailView view : views) {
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

        for (ChangeEmailView view : views) {
            view.setEmailSwitchLoading(visible);
        }

        viewCommands.afterApply(setErrorVisibleCommand);
    }

    @Override
    public void hideLoading() {
        // The two loading commands have separate tags, so showLoading then hideLoading keeps both
        // in call order and a new view ends with loading hidden; calling showLoading again moves
        // its command to the end, and replay then ends with loading shown.
        ExitCommand exitCommand = new ExitCommand();
        viewCommands.beforeApply(exitCommand);

        if (hasNotView()) {
            return;
        }

        for (ChangeEmailView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(exitCommand);
    }
    /**
     * Captures the flag at creation; apply calls setEmailEnabled with that stored value when the
     * queue replays to an attaching view.
     */
    public class SetApplyEnabledCommand extends ViewCommand<ChangeEmailView> {
        public final boolean enabled;

        SetApplyEnabledCommand(boolean enabled) {
            super("setApplyEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.setEmailEnabled(enabled);
        }
    }

    public class SetErrorMessageCommand extends ViewCommand<ChangeEmailView> {
        public final String message;

        SetErrorMessageCommand(String message) {
            super("setErrorMessage", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.setEmailRadio(message);
        }
    }

    public class SetProgressVisibleCommand extends ViewCommand<ChangeEmailView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.setEmailSwitch(visible);
        }
    }

    public class SetErrorVisibleCommand extends ViewCommand<ChangeEmailView> {
        public final boolean visible;

        SetErrorVisibleCommand(boolean visible) {
            super("setErrorVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.setEmailSwitchLoading(visible);
        }
    }

    /**
     * Has no fields because showLoading takes no arguments; replay only needs the call itself.
     */
    public class OnApplyClickedCommand extends ViewCommand<ChangeEmailView> {
        OnApplyClickedCommand() {
            super("onApplyClicked", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.showLoading();
        }
    }

    public class ExitCommand extends ViewCommand<ChangeEmailView> {
        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChangeEmailView mvpView) {
            mvpView.hideLoading();
        }
    }
}
