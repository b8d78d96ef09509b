/*
 * Records calls made on SetPasswordView as Moxy view commands and passes them on to every attached
 * view, so that a view attaching later can be brought up to date by replaying the stored commands.
 * Each interface method follows the same sequence. It builds a command holding its arguments and
 * passes it to viewCommands.beforeApply, which lets the command's strategy update the stored
 * queue. It returns early when no view is attached; otherwise it calls the same method on each
 * attached view and finishes with afterApply. All six commands use AddToEndSingleStrategy, so the
 * queue keeps at most one command of each class, the most recent one.
 */
package ru.pelnorel.android.app.presentation.policy.main;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PasswordViewState extends MvpViewState<SetPasswordView> implements SetPasswordView {
    @Override
    public void toggleShowPassword() {
        // The command is built and handed to beforeApply even when no view is attached; that
        // queued command is what lets a view attaching later receive this call through the
        // command's apply.
        ToggleShowPasswordCommand togglePasswordCommand = new ToggleShowPasswordCommand();
        this.viewCommands.beforeApply(togglePasswordCommand);
        // With no attached view nothing is forwarded and afterApply is skipped, so the queued
        // command waits for the next view to attach.
        if (this.hasNotView()) {
            return;
        }
        // The views collection is walked with a raw Iterator, so each element is cast back to
        // SetPasswordView before the call is forwarded.
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.toggleShowPassword();
        }

        // afterApply runs only after every attached view has been called; under
        // AddToEndSingleStrategy it leaves the queued command in place, so the command is replayed
        // to later views.
        this.viewCommands.afterApply(togglePasswordCommand);
    }

    /**
     * Carries no arguments; on replay, apply calls toggleShowPassword on the view again. Because
     * the strategy keeps only the latest command of this class, two toggles in a row leave a
     * single toggle in the queue, so a view attaching later receives one toggle, not two.
     */
    public class ToggleShowPasswordCommand extends ViewCommand<SetPasswordView> {
        ToggleShowPasswordCommand() {
            super("toggleShowPassword", AddToEndSingleStrategy.class);
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.toggleShowPassword();
        }
    }

    @Override
    public void enableApplyButton(boolean loading) {
        PasswordViewState.EnableApplyButtonCommand enableApplyButtonCommand = new PasswordViewState.EnableApplyButtonCommand(loading);
        this.viewCommands.beforeApply(enableApplyButtonCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.enableApplyButton(loading);
        }

        this.viewCommands.afterApply(enableApplyButtonCommand);
    }

    /**
     * Stores the flag passed to enableApplyButton for replay. Calling it with true and then false
     * leaves only the false command queued, since the strategy drops the earlier command of the
     * same class.
     */
    public class EnableApplyButtonCommand extends ViewCommand<SetPasswordView> {
        public final boolean enabled;

        EnableApplyButtonCommand(boolean enabled) {
            super("enableApplyButton", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.enableApplyButton(this.enabled);
        }
    }

    @Override
    public void showProgress(boolean inProgress) {
        PasswordViewState.ShowProgressCommand showProgressCommand = new PasswordViewState.ShowProgressCommand(inProgress);
        this.viewCommands.beforeApply(showProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.showProgress(inProgress);
        }

        this.viewCommands.afterApply(showProgressCommand);
    }

    /**
     * Only the latest progress flag is kept, so after showProgress(true) followed by
     * showProgress(false), a view attaching later is sent false alone.
     */
    public class ShowProgressCommand extends ViewCommand<SetPasswordView> {
        public final boolean inProgress;

        ShowProgressCommand(boolean inProgress) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.showProgress(this.inProgress);
        }
    }

    @Override
    public void showError(String errorText) {
        PasswordViewState.ShowErrorCommand showErrorCommand = new PasswordViewState.ShowErrorCommand(errorText);
        this.viewCommands.beforeApply(showErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.showError(errorText);
        }

        this.viewCommands.afterApply(showErrorCommand);
    }

    /**
     * showError and hideError use separate command classes, so neither replaces the other. After
     * showError("x") and then hideError(), both stay queued and a later view receives them in that
     * order. A further showError("y") removes the old error command and adds the new one after
     * hideError.
     */
    public class ShowErrorCommand extends ViewCommand<SetPasswordView> {
        public final String errorText;

        ShowErrorCommand(String errorText) {
            super("showError", AddToEndSingleStrategy.class);
            this.errorText = errorText;
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.showError(this.errorText);
        }
    }

    @Override
    public void hideError() {
        PasswordViewState.HideErrorCommand hideErrorCommand = new PasswordViewState.HideErrorCommand();
        this.viewCommands.beforeApply(hideErrorCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.hideError();
        }

        this.viewCommands.afterApply(hideErrorCommand);
    }

    public class HideErrorCommand extends ViewCommand<SetPasswordView> {
        HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.hideError();
        }
    }

    @Override
    public void exit() {
        PasswordViewState.ExitCommand exitCommand = new PasswordViewState.ExitCommand();
        this.viewCommands.beforeApply(exitCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            SetPasswordView view = (SetPasswordView) iterator.next();
            view.exit();
        }

        this.viewCommands.afterApply(exitCommand);
    }

    /**
     * Stays queued after it has run, so each view that attaches later is sent exit through apply.
     */
    public class ExitCommand extends ViewCommand<SetPasswordView> {
        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        public void apply(SetPasswordView mvpView) {
            mvpView.exit();
        }
    }
}
