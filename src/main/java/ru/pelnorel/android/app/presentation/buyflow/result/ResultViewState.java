/*
 * Queues the presenter's calls on ResultView as replayable commands and forwards them to every
 * attached view, so a view attached after the calls still receives them. Each method builds a
 * command with its arguments and passes it to beforeApply, returning early when no view is
 * attached. Otherwise it calls the same method on each view and then afterApply. The text and QR
 * bitmap commands use AddToEndSingleStrategy and are kept for replay, the newest per command
 * class. The commands carrying showMainOptions and showRateApp use OneExecutionStateStrategy, so
 * they are delivered once and then dropped from the queue.
 */
package ru.pelnorel.android.app.presentation.buyflow.result;

import android.graphics.Bitmap;

import java.util.List;

import com.d.a.a_2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ResultViewState extends MvpViewState<ResultView> implements ResultView {

    @Override
    public void showPolicyNumber(String policyNumberTitle) {

        BindTitleCommand bindTitleCommand = new BindTitleCommand(policyNumberTitle);
        viewCommands.beforeApply(bindTitleCommand);

        // Returning here skips afterApply; for the AddToEndSingle commands in this class that
        // changes nothing, since they stay queued either way.
        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showPolicyNumber(policyNumberTitle);
        }

        viewCommands.afterApply(bindTitleCommand);
    }

    public class BindTitleCommand extends ViewCommand<ResultView> {
        public final String title;

        BindTitleCommand(String title) {
            super("bindTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(ResultView view) {
            view.showPolicyNumber(title);
        }
    }

    // ==========================================================================================

    @Override
    public void showPeriod(String insuranceDates) {

        BindDatesCommand bindDatesCommand = new BindDatesCommand(insuranceDates);
        viewCommands.beforeApply(bindDatesCommand);

        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showPeriod(insuranceDates);
        }

        viewCommands.afterApply(bindDatesCommand);
    }

    public class BindDatesCommand extends ViewCommand<ResultView> {
        public final String dates;

        BindDatesCommand(String dates) {
            super("bindDates", AddToEndSingleStrategy.class);
            this.dates = dates;
        }

        @Override
        public void apply(ResultView view) {
            view.showPeriod(dates);
        }
    }

    // =============================================================================================

    @Override
    public void showPolicyOwner(String insuranceCountries) {

        BindCountriesCommand bindCountriesCommand = new BindCountriesCommand(insuranceCountries);
        viewCommands.beforeApply(bindCountriesCommand);

        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showPolicyOwner(insuranceCountries);
        }

        viewCommands.afterApply(bindCountriesCommand);
    }

    public class BindCountriesCommand extends ViewCommand<ResultView> {
        public final String countries;

        BindCountriesCommand(String countries) {
            super("bindCountries", AddToEndSingleStrategy.class);
            this.countries = countries;
        }

        @Override
        public void apply(ResultView view) {
            view.showPolicyOwner(countries);
        }
    }

    // =============================================================================================

    @Override
    public void showQrCode(Bitmap bitmap) {

        // The queued command keeps a reference to this Bitmap, so the same bitmap object is shown
        // again whenever a view reattaches, until another showQrCode call replaces the command.
        BindImageCommand bindImageCommand = new BindImageCommand(bitmap);
        viewCommands.beforeApply(bindImageCommand);

        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showQrCode(bitmap);
        }

        viewCommands.afterApply(bindImageCommand);
    }

    public class BindImageCommand extends ViewCommand<ResultView> {
        public final Bitmap image;

        BindImageCommand(Bitmap image) {
            super("bindImage", AddToEndSingleStrategy.class);
            this.image = image;
        }

        @Override
        public void apply(ResultView view) {
            view.showQrCode(image);
        }
    }

    // =============================================================================================

    @Override
    public void showMainOptions(List<? extends a_2> agePricePairs) {

        // Under OneExecutionStateStrategy, beforeApply appends this command and afterApply removes
        // it. If a view is attached, it runs once now; if none is, the early return leaves it
        // queued, so it runs once on the next attach.
        AnimateToMainScreenCommand animateToMainScreenCommand = new AnimateToMainScreenCommand(agePricePairs);
        viewCommands.beforeApply(animateToMainScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showMainOptions(agePricePairs);
        }

        // Removing the command here keeps showMainOptions from firing again when the view is
        // recreated.
        viewCommands.afterApply(animateToMainScreenCommand);
    }

    public class AnimateToMainScreenCommand extends ViewCommand<ResultView> {
        /**
         * The list is stored by reference, not copied, so a replay passes whatever that list holds
         * at that time.
         */
        public final List<? extends a_2> items;

        AnimateToMainScreenCommand(List<? extends a_2> items) {
            super("animateToMainScreen", OneExecutionStateStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(ResultView view) {
            view.showMainOptions(items);
        }
    }

    @Override
    public void showRateApp() {

        // The rate-app prompt takes the same one-shot path as showMainOptions: it is delivered
        // once, and kept for the next attach only if no view was attached at call time.
        ShowRateAppDialogCommand showRateAppDialogCommand = new ShowRateAppDialogCommand();
        viewCommands.beforeApply(showRateAppDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (ResultView view : views) {
            view.showRateApp();
        }

        viewCommands.afterApply(showRateAppDialogCommand);
    }

    public class ShowRateAppDialogCommand extends ViewCommand<ResultView> {

        ShowRateAppDialogCommand() {
            super("showRateAppDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ResultView view) {
            view.showRateApp();
        }
    }
}
