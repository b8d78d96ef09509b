/*
 * Turns every RateView call into a Moxy command object, applies its strategy to the saved queue,
 * forwards the call to all attached views, then runs afterApply. The strategy chosen per command
 * decides what a newly attached or recreated view sees on replay. Data commands keep only their
 * latest arguments. The progress pair replaces each other through a shared tag. updateRates is
 * never stored. The two popup commands run once and are then dropped.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import ru.pelnorel.android.app.ui.buyflow.rate.OptionModel;
import ru.pelnorel.android.app.ui.buyflow.rate.RatePriceModel;

public class RateViewState extends MvpViewState<RateView> implements RateView {

    /**
     * Shares progress_tag with HideLoadingCommand under AddToEndSingleTagStrategy, so queuing
     * either one removes the other: after showProgress then hideProgress, only the hide command is
     * left to replay.
     */
    public class ShowLoadingCommand extends ViewCommand<RateView> {

        ShowLoadingCommand() {
            super("progress_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideLoadingCommand extends ViewCommand<RateView> {

        HideLoadingCommand() {
            super("progress_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Replays the same list reference that was passed to showRates; a newer call replaces this
     * command in the queue.
     */
    public class ShowRatesCommand extends ViewCommand<RateView> {

        public final List<RatePriceModel> rates;

        ShowRatesCommand(List<RatePriceModel> rates) {
            super("showRates", AddToEndSingleStrategy.class);
            this.rates = rates;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showRates(this.rates);
        }
    }

    /**
     * SkipStrategy keeps this command out of the saved queue, so updateRates reaches only the
     * views attached at call time; with no view attached the call is lost.
     */
    public class InvalidateRatesCommand extends ViewCommand<RateView> {

        InvalidateRatesCommand() {
            super("invalidateRates", SkipStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.updateRates();
        }
    }

    /**
     * Stores the text and the highlight flag together so that one showDescription call restores
     * both on replay.
     */
    public class ShowRateDescriptionCommand extends ViewCommand<RateView> {

        public final String description;
        public final boolean highlighted;

        ShowRateDescriptionCommand(String description, boolean highlighted) {
            super("showRateDescription", AddToEndSingleStrategy.class);
            this.description = description;
            this.highlighted = highlighted;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showDescription(this.description, this.highlighted);
        }
    }

    /**
     * Its tag is showOptions, but apply calls showRatePrices with the stored OptionModel list.
     */
    public class ShowOptionsCommand extends ViewCommand<RateView> {

        public final List<OptionModel> options;

        ShowOptionsCommand(List<OptionModel> options) {
            super("showOptions", AddToEndSingleStrategy.class);
            this.options = options;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showRatePrices(this.options);
        }
    }

    public class ShowPromoCommand extends ViewCommand<RateView> {

        public final String promo;

        ShowPromoCommand(String promo) {
            super("showPromo", AddToEndSingleStrategy.class);
            this.promo = promo;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showPromo(promo);
        }
    }

    /**
     * OneExecutionStateStrategy adds this command in beforeApply and removes it in afterApply, so
     * showHintOnce runs once: at once if a view is attached, otherwise on the next attach.
     */
    public class ShowEnterPromoDialogCommand extends ViewCommand<RateView> {

        ShowEnterPromoDialogCommand() {
            super("showEnterPromoDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showHintOnce();
        }
    }

    /**
     * Both error commands carry the tag showError, but AddToEndSingleStrategy drops earlier
     * commands by class, so a ShowRateErrorCommand and a ShowRateErrorDetailedCommand can both sit
     * in the queue and both replay.
     */
    public class ShowRateErrorCommand extends ViewCommand<RateView> {

        public final String message;
        public final String detail;
        public final int code;

        ShowRateErrorCommand(String message, String detail, int code) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
            this.detail = detail;
            this.code = code;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showErrorDialog(this.message, this.detail, this.code);
        }
    }

    /**
     * Adds the dismissable flag to the error arguments and replays through showErrorWithRetry
     * rather than showErrorDialog.
     */
    public class ShowRateErrorDetailedCommand extends ViewCommand<RateView> {

        public final String message;
        public final String detail;
        public final boolean dismissable;
        public final int code;

        ShowRateErrorDetailedCommand(String message, String detail, boolean dismissable, int code) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
            this.detail = detail;
            this.dismissable = dismissable;
            this.code = code;
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showErrorWithRetry(this.message, this.detail, this.dismissable, this.code);
        }
    }

    /**
     * apply calls showLoading on the view, so replay after attach invokes showLoading; it is
     * queued apart from the progress_tag pair.
     */
    public class HideErrorCommand extends ViewCommand<RateView> {

        HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * Another one-shot command, like ShowEnterPromoDialogCommand; apply calls showPromoDialog,
     * which is delivered once and then removed from the queue.
     */
    public class ShowForeignCountryPopupCommand extends ViewCommand<RateView> {

        ShowForeignCountryPopupCommand() {
            super("showForeignCountryPopup", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(RateView mvpView) {
            mvpView.showPromoDialog();
        }
    }

    /**
     * The queued ShowLoadingCommand replaces any pending HideLoadingCommand because both share the
     * same tag.
     */
    @Override
    public void showProgress() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        // The early return skips afterApply, which is harmless for the add-to-end strategies
        // because beforeApply already stored the command.
        if (hasNotView()) return;
        for (RateView view : views) {
            view.showProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showRates(List<RatePriceModel> rates) {
        ShowRatesCommand command = new ShowRatesCommand(rates);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showRates(rates);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Under SkipStrategy, beforeApply and afterApply leave the queue unchanged, so this method
     * only forwards the call to the current views.
     */
    @Override
    public void updateRates() {
        InvalidateRatesCommand command = new InvalidateRatesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.updateRates();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showRatePrices(List<OptionModel> options) {
        ShowOptionsCommand command = new ShowOptionsCommand(options);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showRatePrices(options);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A later call with new text or a new flag replaces the earlier description command, so replay
     * shows only the latest pair.
     */
    @Override
    public void showDescription(String s, boolean b) {
        ShowRateDescriptionCommand command = new ShowRateDescriptionCommand(s, b);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showDescription(s, b);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPromo(String name) {
        ShowPromoCommand command = new ShowPromoCommand(name);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showPromo(name);
        }
        viewCommands.afterApply(command);
    }

    /**
     * With no view attached, the return skips afterApply, so the one-shot command stays queued
     * until a view attaches and receives it.
     */
    @Override
    public void showHintOnce() {
        ShowEnterPromoDialogCommand command = new ShowEnterPromoDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showHintOnce();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorDialog(String m, String d, int i) {
        ShowRateErrorCommand command = new ShowRateErrorCommand(m, d, i);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showErrorDialog(m, d, i);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Kept separately from ShowRateErrorCommand in the queue, so a prior showErrorDialog call is
     * not cleared by this one.
     */
    @Override
    public void showErrorWithRetry(String m, String d, boolean dismiss, int i) {
        ShowRateErrorDetailedCommand command = new ShowRateErrorDetailedCommand(m, d, dismiss, i);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showErrorWithRetry(m, d, dismiss, i);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Queues HideErrorCommand, whose replay target is this same showLoading method.
     */
    @Override
    public void showLoading() {
        HideErrorCommand command = new HideErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * With views attached, the popup is shown now and removed from the queue in afterApply;
     * without views it waits in the queue for the next attach.
     */
    @Override
    public void showPromoDialog() {
        ShowForeignCountryPopupCommand command = new ShowForeignCountryPopupCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (RateView view : views) {
            view.showPromoDialog();
        }

        viewCommands.afterApply(command);
    }
}
