/*
 * Buffers the calls that drive the traveller details screen, which are title, name fields, loading
 * and saving flags, the continue flag and errors, as Moxy commands and forwards each to all
 * attached views. Each interface method creates one nested command, passes it to
 * viewCommands.beforeApply, calls the attached views directly when there are any, and finishes
 * with afterApply. Five commands use AddToEndSingleStrategy, so the newest call per tag is kept
 * and replayed to a view that attaches later. The error command uses OneExecutionStateStrategy
 * instead, so an error is shown once and is not part of the restored state.
 */
package ru.pelnorel.android.app.presentation.travellers.create;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class TravellersCreateViewState extends MvpViewState<TravellerDetailsView>
        implements TravellerDetailsView {

    @Override
    public void showLoading(boolean isLoading) {
        // Queued before the view check so a loading change made while detached is replayed on
        // attach, with only the latest value kept.
        ShowApplyButtonCommand showApplyButtonCommand = new ShowApplyButtonCommand(isLoading);
        viewCommands.beforeApply(showApplyButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.showLoading(isLoading);
        }

        viewCommands.afterApply(showApplyButtonCommand);
    }

    @Override
    public void setContinueEnabled(boolean visible) {
        // The boolean goes into the command's visible field and comes back unchanged as the
        // setContinueEnabled argument on replay.
        ShowBirthdayErrorCommand showBirthdayErrorCommand = new ShowBirthdayErrorCommand(visible);
        viewCommands.beforeApply(showBirthdayErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.setContinueEnabled(visible);
        }

        viewCommands.afterApply(showBirthdayErrorCommand);

    }

    @Override
    public void setSaving(boolean saving) {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand(saving);
        viewCommands.beforeApply(showProgressCommand);

        // Without attached views the method returns before afterApply; the stored command still
        // reaches the next view that attaches.
        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.setSaving(saving);
        }

        viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void showError(String errorText, String birthdate) {
        // errorText and birthdate land in the command's title and message fields, in that order,
        // and apply passes them back to showError in the same order.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorText, birthdate);
        // With OneExecutionStateStrategy the command is appended here and then removed by
        // afterApply once attached views have run it, so an error is shown once and not replayed
        // on a later reattach.
        viewCommands.beforeApply(showErrorCommand);

        // If no view is attached, the early return skips afterApply, so the error stays queued and
        // is delivered to, then removed after, the first view that attaches.
        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.showError(errorText, birthdate);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showTravellerData(String lastName, String firstName, String middleName) {
        // All three names travel in one command, so a second call replaces the whole set; for
        // example, a later call with a null middle name replays null rather than the earlier
        // value.
        FillInFieldsCommand fillInFieldsCommand = new FillInFieldsCommand(lastName, firstName, middleName);
        viewCommands.beforeApply(fillInFieldsCommand);

        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.showTravellerData(lastName, firstName, middleName);
        }

        viewCommands.afterApply(fillInFieldsCommand);
    }

    @Override
    public void showTitle(String title) {
        // Only the most recent title is kept under its tag and re-sent to each newly attached
        // view.
        SetTitleCommand setTitleCommand = new SetTitleCommand(title);
        viewCommands.beforeApply(setTitleCommand);

        if (hasNotView()) {
            return;
        }

        for (TravellerDetailsView view : views) {
            view.showTitle(title);
        }

        viewCommands.afterApply(setTitleCommand);
    }

    public class SetTitleCommand extends ViewCommand<TravellerDetailsView> {
        public final String title;

        SetTitleCommand(String title) {
            super("setTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.showTitle(title);
        }
    }

    public class FillInFieldsCommand extends ViewCommand<TravellerDetailsView> {
        public final String lastName;
        public final String firstName;
        public final String middleName;

        FillInFieldsCommand(String lastName, String firstName, String middleName) {
            super("fillInFields", AddToEndSingleStrategy.class);
            this.lastName = lastName;
            this.firstName = firstName;
            this.middleName = middleName;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.showTravellerData(lastName, firstName, middleName);
        }
    }

    /**
     * Unlike the other commands here, this one is not kept once a view has applied it, so it
     * carries data for a single delivery.
     */
    public class ShowErrorCommand extends ViewCommand<TravellerDetailsView> {
        public final String title;
        public final String message;

        ShowErrorCommand(String title, String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.showError(title, message);
        }
    }

    public class ShowProgressCommand extends ViewCommand<TravellerDetailsView> {
        public final boolean visible;

        ShowProgressCommand(boolean visible) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.setSaving(visible);
        }
    }

    public class ShowBirthdayErrorCommand extends ViewCommand<TravellerDetailsView> {
        public final boolean visible;

        ShowBirthdayErrorCommand(boolean visible) {
            super("showBirthdayError", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.setContinueEnabled(visible);
        }
    }

    /**
     * Holds the isLoading argument in its loading field; apply re-issues showLoading with that
     * stored value.
     */
    public class ShowApplyButtonCommand extends ViewCommand<TravellerDetailsView> {
        public final boolean loading;

        ShowApplyButtonCommand(boolean isLoading) {
            super("showApplyButton", AddToEndSingleStrategy.class);
            this.loading = isLoading;
        }

        @Override
        public void apply(TravellerDetailsView mvpView) {
            mvpView.showLoading(loading);
        }
    }
}
