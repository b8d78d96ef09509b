/*
 * Records each settings-screen call as a Moxy command and forwards it to every attached
 * SettingsScreen. Each public method builds its command, passes it to viewCommands for storage,
 * and then calls the matching method on the views if any are attached. The command class name does
 * not always match the screen method it replays, and replay follows each command's own apply
 * method. For example, ShowChangeEmailCommand replays hideProgress. Two commands are grouped by a
 * shared tag, while the rest are grouped by their class.
 */
package ru.pelnorel.android.app.presentation.settings;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

import ru.pelnorel.android.app.data.model.UserSettingsResponse;

/**
 * Queues each screen call with AddToEndSingleStrategy. That strategy keeps only the newest command
 * of each class and replays the kept commands in order when a view attaches. The settings and their
 * error state share a tag instead and replace each other.
 */
public class SettingsViewState extends MvpViewState<SettingsScreen> implements SettingsScreen {

    @Override
    public void showEmail(String email) {
        SetEmailCommand command = new SetEmailCommand(email);
        // beforeApply runs before the hasNotView check, so a call made while the screen is
        // detached is still stored and later replayed in queue order.
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showEmail(email);
        }
        viewCommands.afterApply(command);
    }
    public class SetEmailCommand extends ViewCommand<SettingsScreen> {
        public final String email;

        SetEmailCommand(String email) {
            super("setEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showEmail(email);
        }
    }

    @Override
    public void setPasswordTitle(String title) {
        SetPasswordTitleCommand command = new SetPasswordTitleCommand(title);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.setPasswordTitle(title);
        }
        viewCommands.afterApply(command);
    }
    public class SetPasswordTitleCommand extends ViewCommand<SettingsScreen> {
        public final String passwordTitle;

        SetPasswordTitleCommand(String passwordTitle) {
            super("setPasswordTitle", AddToEndSingleStrategy.class);
            this.passwordTitle = passwordTitle;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.setPasswordTitle(passwordTitle);
        }
    }

    /**
     * Stored as a ShowChangeEmailCommand, so a repeated hideProgress replaces the earlier one and
     * one hideProgress is replayed on attach.
     */
    @Override
    public void hideProgress() {
        ShowChangeEmailCommand command = new ShowChangeEmailCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }
    public class ShowChangeEmailCommand extends ViewCommand<SettingsScreen> {

        ShowChangeEmailCommand() {
            super("showChangeEmail", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Stored as a ShowChangePasswordCommand, which is a separate class from the one
     * showChangePassword uses, so both calls stay queued and the one made last runs last. Calling
     * showSetPassword, then showChangePassword, then showSetPassword leaves
     * [ShowSetPasswordCommand, ShowChangePasswordCommand], and the replay ends with
     * showSetPassword.
     */
    @Override
    public void showSetPassword() {
        ShowChangePasswordCommand command = new ShowChangePasswordCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showSetPassword();
        }
        viewCommands.afterApply(command);
    }
    public class ShowChangePasswordCommand extends ViewCommand<SettingsScreen> {

        ShowChangePasswordCommand() {
            super("showChangePassword", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showSetPassword();
        }
    }

    /**
     * Queued as a ShowSetPasswordCommand, whose apply calls showChangePassword, so the command
     * name and the screen method differ.
     */
    @Override
    public void showChangePassword() {
        ShowSetPasswordCommand command = new ShowSetPasswordCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showChangePassword();
        }
        viewCommands.afterApply(command);
    }
    public class ShowSetPasswordCommand extends ViewCommand<SettingsScreen> {

        ShowSetPasswordCommand() {
            super("showSetPassword", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showChangePassword();
        }
    }

    @Override
    public void showUserSettings(UserSettingsResponse settings) {
        SetSettingsCommand command = new SetSettingsCommand(settings);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showUserSettings(settings);
        }
        viewCommands.afterApply(command);
    }
    public class SetSettingsCommand extends ViewCommand<SettingsScreen> {
        public final UserSettingsResponse settings;

        /**
         * ShowOptionsVisibilityCommand uses the same tag. This strategy matches by tag, so a later
         * settings error evicts the stored settings, and only the latest of the two is replayed.
         */
        private static final String TAG_OPTIONS_VISIBILITY = "TAG_OPTIONS_VISIBILITY";

        /**
         * The tag is passed as the command's name. AddToEndSingleTagStrategy compares this value,
         * so this command and ShowOptionsVisibilityCommand must keep identical strings to evict
         * each other.
         */
        SetSettingsCommand(UserSettingsResponse settings) {
            super(TAG_OPTIONS_VISIBILITY, AddToEndSingleTagStrategy.class);
            this.settings = settings;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showUserSettings(settings);
        }
    }

    @Override
    public void showUserSettingsError() {
        ShowOptionsVisibilityCommand command = new ShowOptionsVisibilityCommand();
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showUserSettingsError();
        }
        viewCommands.afterApply(command);
    }
    /**
     * Replays showUserSettingsError; it replaces any stored settings, and the settings replace it.
     */
    public class ShowOptionsVisibilityCommand extends ViewCommand<SettingsScreen> {

        /**
         * This value must stay equal to SetSettingsCommand's constant, because otherwise the error
         * and the settings would both be kept and replayed.
         */
        private static final String TAG_OPTIONS_VISIBILITY = "TAG_OPTIONS_VISIBILITY";

        ShowOptionsVisibilityCommand() {
            super(TAG_OPTIONS_VISIBILITY, AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showUserSettingsError();
        }
    }

    /**
     * The switch state is kept as a SwitchEmailBackToCommand, so after several calls only the last
     * enabled value is replayed.
     */
    @Override
    public void setPasswordSwitch(boolean enabled) {
        SwitchEmailBackToCommand command = new SwitchEmailBackToCommand(enabled);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.setPasswordSwitch(enabled);
        }
        viewCommands.afterApply(command);
    }
    public class SwitchEmailBackToCommand extends ViewCommand<SettingsScreen> {
        /**
         * Holds the enabled argument of setPasswordSwitch and passes it back unchanged on replay.
         */
        public final boolean emailEnabled;

        SwitchEmailBackToCommand(boolean isEnabled) {
            super("switchEmailBackTo", AddToEndSingleStrategy.class);
            this.emailEnabled = isEnabled;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.setPasswordSwitch(emailEnabled);
        }
    }

    @Override
    public void setFingerprintSwitch(boolean enabled) {
        // Only the newest fingerprint switch value is kept. For example, true then false leaves a
        // single command that replays false.
        SwitchPushBackToCommand command = new SwitchPushBackToCommand(enabled);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.setFingerprintSwitch(enabled);
        }
        viewCommands.afterApply(command);
    }
    public class SwitchPushBackToCommand extends ViewCommand<SettingsScreen> {
        public final boolean pushEnabled;

        SwitchPushBackToCommand(boolean isEnabled) {
            super("switchPushBackTo", AddToEndSingleStrategy.class);
            this.pushEnabled = isEnabled;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.setFingerprintSwitch(pushEnabled);
        }
    }

    /**
     * The info text is stored in a SwitchRadioBackToCommand, so the latest info string is shown
     * again each time a screen attaches.
     */
    @Override
    public void showInfo(String info) {
        SwitchRadioBackToCommand command = new SwitchRadioBackToCommand(info);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showInfo(info);
        }
        viewCommands.afterApply(command);
    }
    public class SwitchRadioBackToCommand extends ViewCommand<SettingsScreen> {
        public final String radioValue;

        SwitchRadioBackToCommand(String radioValue) {
            super("switchRadioBackTo", AddToEndSingleStrategy.class);
            this.radioValue = radioValue;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showInfo(radioValue);
        }
    }

    @Override
    public void setPasswordLoading(boolean radioEnabled) {
        // Only the newest loading value is kept for replay, so true followed by false replays only
        // false.
        EnableEmailRadioButtonsCommand command = new EnableEmailRadioButtonsCommand(radioEnabled);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.setPasswordLoading(radioEnabled);
        }
        viewCommands.afterApply(command);
    }
    public class EnableEmailRadioButtonsCommand extends ViewCommand<SettingsScreen> {
        public final boolean radioEnabled;

        EnableEmailRadioButtonsCommand(boolean isEnabled) {
            super("enableEmailRadioButtons", AddToEndSingleStrategy.class);
            this.radioEnabled = isEnabled;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.setPasswordLoading(radioEnabled);
        }
    }

    @Override
    public void showErrorMessage(String title, String error, int duration) {
        // The duration is stored with the title and message so that a reattached screen shows the
        // same message for the same duration.
        ShowErrorCommand command = new ShowErrorCommand(title, error, duration);
        viewCommands.beforeApply(command);
        if(hasNotView()) return;

        for (SettingsScreen view : views) {
            view.showErrorMessage(title, error, duration);
        }
        viewCommands.afterApply(command);
    }
    public class ShowErrorCommand extends ViewCommand<SettingsScreen> {
        public final String errorTitle;
        public final String errorMessage;
        /**
         * Holds the duration argument of showErrorMessage, which apply passes back as the third
         * argument.
         */
        public final int errorCode;

        ShowErrorCommand(String errorTitle, String errorMessage, int duration) {
            // Grouping by class means a new error message replaces the stored one. Nothing else
            // removes it, so the last error is replayed on every attach.
            super("showError", AddToEndSingleStrategy.class);
            this.errorTitle = errorTitle;
            this.errorMessage = errorMessage;
            this.errorCode = duration;
        }

        @Override
        public void apply(SettingsScreen mvpView) {
            mvpView.showErrorMessage(errorTitle, errorMessage, errorCode);
        }
    }
}
