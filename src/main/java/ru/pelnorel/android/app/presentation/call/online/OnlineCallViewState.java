/*
 * Relays the presenter's calls on OnlineCallView to every attached view and keeps them as
 * commands, so a view that attaches later is brought back to the current call screen. Each method
 * creates a command holding its arguments and passes it through beforeApply, stopping if no view
 * is attached. Otherwise it calls the same method on each view, then afterApply. The idle,
 * speaker, mute, connected and ringing commands use AddToEndSingleStrategy and stay queued for
 * replay, one per command class. The error command uses OneExecutionStateStrategy and is dropped
 * once delivered.
 */
package ru.pelnorel.android.app.presentation.call.online;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class OnlineCallViewState extends MvpViewState<OnlineCallView> implements OnlineCallView {

    @Override
    public void showIdle() {

        // This command replays showIdle. Its class differs from the connected and ringing
        // commands, so it does not remove them from the queue, and on reattach all of them are
        // reapplied in the order they were last called: showRinging, showConnected, showIdle
        // replays in that order and ends on idle.
        ExitCommand exitCommand = new ExitCommand();

        viewCommands.beforeApply(exitCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.showIdle();
        }

        viewCommands.afterApply(exitCommand);
    }

    public class ExitCommand extends ViewCommand<OnlineCallView> {

        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OnlineCallView view) {
            view.showIdle();
        }
    }

    // ============================================================================================

    @Override
    public void setSpeakerState(boolean speaker) {

        // Speaker and mute have separate command classes, so each keeps its own latest value.
        // Calling setSpeakerState(true) then setMuteState(false) replays both, while a later
        // setSpeakerState(false) replaces only the speaker command.
        UseSpeakerCommand useSpeakerCommand = new UseSpeakerCommand(speaker);

        viewCommands.beforeApply(useSpeakerCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.setSpeakerState(speaker);
        }

        viewCommands.afterApply(useSpeakerCommand);
    }

    public class UseSpeakerCommand extends ViewCommand<OnlineCallView> {
        public final boolean speakerEnabled;

        UseSpeakerCommand(boolean speakerEnabled) {
            super("useSpeaker", AddToEndSingleStrategy.class);
            this.speakerEnabled = speakerEnabled;
        }

        @Override
        public void apply(OnlineCallView view) {
            view.setSpeakerState(speakerEnabled);
        }
    }

    // ============================================================================================

    @Override
    public void setMuteState(boolean mute) {

        MuteCommand muteCommand = new MuteCommand(mute);

        viewCommands.beforeApply(muteCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.setMuteState(mute);
        }

        viewCommands.afterApply(muteCommand);
    }

    public class MuteCommand extends ViewCommand<OnlineCallView> {

        public final boolean muted;

        MuteCommand(boolean muted) {
            super("mute", AddToEndSingleStrategy.class);
            this.muted = muted;
        }

        @Override
        public void apply(OnlineCallView view) {
            view.setMuteState(muted);
        }
    }

    // ============================================================================================

    @Override
    public void showConnected() {

        // Calling showConnected again moves its command to the end of the queue, after any ringing
        // or idle command, so replay ends on the connected state.
        StartChronoCommand startChronoCommand = new StartChronoCommand();

        viewCommands.beforeApply(startChronoCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.showConnected();
        }

        viewCommands.afterApply(startChronoCommand);
    }

    public class StartChronoCommand extends ViewCommand<OnlineCallView> {

        StartChronoCommand() {
            super("startChrono", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OnlineCallView view) {
            view.showConnected();
        }
    }

    // ============================================================================================

    @Override
    public void showRinging() {

        ShowNeedPermissionsDialogCommand showNeedPermissionsDialogCommand = new ShowNeedPermissionsDialogCommand();

        viewCommands.beforeApply(showNeedPermissionsDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.showRinging();
        }

        viewCommands.afterApply(showNeedPermissionsDialogCommand);
    }

    public class ShowNeedPermissionsDialogCommand extends ViewCommand<OnlineCallView> {

        ShowNeedPermissionsDialogCommand() {
            super("showNeedPermissionsDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OnlineCallView view) {
            view.showRinging();
        }
    }

    // ============================================================================================

    @Override
    public void showError(String errorTitle, String errorMessage, int resultCode) {

        // Errors are one-shot. If a view is attached, afterApply removes the command after it is
        // shown, so recreating the view does not show the same error again; with no view attached,
        // the command is kept and shown once on the next attach.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorTitle, errorMessage, resultCode);

        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (OnlineCallView view : views) {
            view.showError(errorTitle, errorMessage, resultCode);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<OnlineCallView> {

        public final String title;
        public final String message;
        public final int errorCode;

        ShowErrorCommand(String title, String message, int errorCode) {
            super("showError", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(OnlineCallView view) {
            view.showError(title, message, errorCode);
        }
    }
    // ============================================================================================
}
