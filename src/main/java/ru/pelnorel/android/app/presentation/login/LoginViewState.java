/*
 * Routes every LoginView call through a command queue before it reaches the attached views, so a
 * view that attaches later gets the latest state replayed in queue order. All eight methods follow
 * the same sequence: build the command, call beforeApply, return if no view is attached, call each
 * view, then call afterApply. Every command here uses AddToEndSingleStrategy. That strategy drops
 * any queued command of the same class and appends the new one, so the queue holds at most one
 * entry per command type.
 */
package ru.pelnorel.android.app.presentation.login;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class LoginViewState extends MvpViewState<LoginView> implements LoginView {
    @Override
    public void setButtonState(boolean enabled, String avisaState) {
        EnableLoginButtonCommand command = new EnableLoginButtonCommand(enabled, avisaState);
        // The command is queued before the no-view check so the call is not lost while the screen
        // is detached. An attaching view replays it from the queue.
        viewCommands.beforeApply(command);

        // With no view attached, the queued command is the only record of this call, and
        // afterApply is skipped.
        if (hasNotView()) return;

        for (LoginView view : views) {
            view.setButtonState(enabled, avisaState);
        }

        // For this class's strategy afterApply leaves the command in the queue, so it is replayed
        // to each later view until a newer call of the same type replaces it.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideError() {
        // hideError is recorded as ToggleShowPasswordCommand. Replacement works by command class,
        // so the queue keeps only the last hideError call.
        ToggleShowPasswordCommand command = new ToggleShowPasswordCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.hideError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setState(LoginState state) {
        // Calling setState(a) and then setState(b) leaves only ApplyStateCommand(b) queued, so a
        // reattached view sees b and never a.
        ApplyStateCommand command = new ApplyStateCommand(state);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.setState(state);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean inProgress) {
        ShowProgressCommand command = new ShowProgressCommand(inProgress);
        // Calling setLoading(true) and then setLoading(false) leaves only
        // ShowProgressCommand(false) queued, so a reattached view does not come back showing
        // progress.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.setLoading(inProgress);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // The message stays queued after delivery, so each newly attached view shows it again
        // until another showMessage call replaces it.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorDialog(String title, String message) {
        // Title and message are stored together, so a replay restores the dialog with both texts,
        // not a mix from different calls.
        ShowDescriptionCommand command = new ShowDescriptionCommand(title, message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.showErrorDialog(title, message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showForgotPassword() {
        // This call carries no data and stays queued, so every later attach calls
        // showForgotPassword again.
        ShowResetPasswordCommand command = new ShowResetPasswordCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.showForgotPassword();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmail(String email) {
        PreFillEmailCommand command = new PreFillEmailCommand(email);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (LoginView view : views) {
            view.showEmail(email);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays setButtonState with the two values captured when the call was made.
     */
    public class EnableLoginButtonCommand extends ViewCommand<LoginView> {
        public final boolean enabled;
        /**
         * Holds the avisaState argument and passes it back in the same position on replay.
         */
        public final String login;

        EnableLoginButtonCommand(boolean enabled, String login) {
            super("enableLoginButton", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.login = login;
        }

        @Override
        public void apply(LoginView view) {
            view.setButtonState(enabled, login);
        }
    }

    /**
     * Carries no arguments. apply calls hideError on the view.
     */
    public class ToggleShowPasswordCommand extends ViewCommand<LoginView> {
        ToggleShowPasswordCommand() {
            super("toggleShowPassword", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView view) {
            view.hideError();
        }
    }

    /**
     * Keeps the LoginState exactly as it was passed to setState and hands that same reference back
     * on replay.
     */
    public class ApplyStateCommand extends ViewCommand<LoginView> {
        public final LoginState state;
        ApplyStateCommand(LoginState state) {
            super("applyState", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(LoginView view) {
            view.setState(state);
        }
    }

    public class ShowProgressCommand extends ViewCommand<LoginView> {
        public final boolean inProgress;
        ShowProgressCommand(boolean inProgress) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(LoginView view) {
            view.setLoading(inProgress);
        }
    }

    public class ShowErrorCommand extends ViewCommand<LoginView> {
        public final String message;
        ShowErrorCommand(String message) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LoginView view) {
            view.showMessage(message);
        }
    }

    public class ShowDescriptionCommand extends ViewCommand<LoginView> {
        public final String title;
        public final String message;
        ShowDescriptionCommand(String title, String message) {
            super("showDescription", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(LoginView view) {
            view.showErrorDialog(title, message);
        }
    }

    public class ShowResetPasswordCommand extends ViewCommand<LoginView> {
        ShowResetPasswordCommand() {
            super("showResetPassword", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(LoginView view) {
            view.showForgotPassword();
        }
    }

    /**
     * Holds the email so a newly attached view gets it pre-filled again on replay.
     */
    public class PreFillEmailCommand extends ViewCommand<LoginView> {
        public final String email;

        PreFillEmailCommand(String email) {
            super("preFillEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(LoginView view) {
            view.showEmail(email);
        }
    }
}
