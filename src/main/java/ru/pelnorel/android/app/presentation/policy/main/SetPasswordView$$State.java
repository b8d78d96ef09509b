/*
 * Records each SetPasswordView call as a Moxy command, forwards it to every attached view, and
 * keeps it in the shared viewCommands queue so that a view attaching later gets it replayed. Each
 * public method builds its command and hands it to viewCommands.beforeApply before it checks for
 * views. It calls afterApply only after every attached view has been updated. The strategy passed
 * to each command's constructor decides what the queue keeps: showContent, showPasswordHint,
 * setLoading and hideContent keep only their latest call, while showErrorDialog and
 * onPasswordSaved are delivered once.
 */
package ru.pelnorel.android.app.presentation.policy.main;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for SetPasswordView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class SetPasswordView$$State extends MvpViewState<SetPasswordView> implements SetPasswordView {
    @Override
    public void showContent() {
        ShowContentCommand command = new ShowContentCommand();
        // The command is queued before the view check, so a call made while no view is attached is
        // still replayed when one attaches.
        viewCommands.beforeApply(command);

        // With no view attached the method returns here and skips afterApply, and the queued
        // command waits for the next attach.
        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.showContent();
        }

        // afterApply runs only after every attached view has received the call, so the strategy
        // can then keep or drop the command.
        viewCommands.afterApply(command);
    }

    public class ShowContentCommand extends ViewCommand<SetPasswordView> {

        ShowContentCommand() {
            // Under AddToEndSingleStrategy a new ShowContentCommand replaces any earlier queued
            // one, but a queued HideContentCommand stays, so a reattached view replays both in the
            // order of their latest calls.
            super("showContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.showContent();
        }
    }

    @Override
    public void showPasswordHint(boolean isValid) {
        ShowPasswordHintCommand command = new ShowPasswordHintCommand(isValid);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.showPasswordHint(isValid);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPasswordHintCommand extends ViewCommand<SetPasswordView> {
        public final boolean isValid;

        ShowPasswordHintCommand(boolean isValid) {
            super("showPasswordHint", AddToEndSingleStrategy.class);
            // The flag is stored so that replay passes the same value, and a later hint call
            // replaces this command in the queue.
            this.isValid = isValid;
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.showPasswordHint(isValid);
        }
    }

    @Override
    public void setLoading(boolean show) {
        SetLoadingCommand command = new SetLoadingCommand(show);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.setLoading(show);
        }

        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<SetPasswordView> {
        public final boolean show;

        SetLoadingCommand(boolean show) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.setLoading(show);
        }
    }

    @Override
    public void hideContent() {
        HideContentCommand command = new HideContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(command);
    }

    public class HideContentCommand extends ViewCommand<SetPasswordView> {

        HideContentCommand() {
            super("hideContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.hideContent();
        }
    }

    @Override
    public void showErrorDialog(String title) {
        ShowErrorDialogCommand command = new ShowErrorDialogCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.showErrorDialog(title);
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorDialogCommand extends ViewCommand<SetPasswordView> {
        public final String title;

        ShowErrorDialogCommand(String title) {
            // The dialog is delivered once, either to the views attached now or to the first view
            // that attaches if there are none. The command then leaves the queue, so the dialog
            // does not reappear when the view attaches again.
            super("showErrorDialog", OneExecutionStateStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.showErrorDialog(title);
        }
    }

    @Override
    public void onPasswordSaved() {
        OnPasswordSavedCommand command = new OnPasswordSavedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SetPasswordView view : views) {
            view.onPasswordSaved();
        }

        viewCommands.afterApply(command);
    }

    public class OnPasswordSavedCommand extends ViewCommand<SetPasswordView> {

        OnPasswordSavedCommand() {
            // Like the error dialog, the saved signal is delivered once and is then removed from
            // the queue.
            super("onPasswordSaved", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SetPasswordView mvpView) {
            mvpView.onPasswordSaved();
        }
    }
}
