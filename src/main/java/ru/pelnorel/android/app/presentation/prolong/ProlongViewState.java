/*
 * Records and forwards calls for the prolong calendar screen, so that a view that attaches late or
 * re-attaches still ends up in the right state. Each interface method wraps its arguments in a
 * nested ViewCommand and hands it to the inherited viewCommands queue through beforeApply. It
 * returns early when no view is attached; otherwise it calls the same method on every attached
 * view and then calls afterApply. The strategy class given to each command's constructor decides
 * what the queue keeps. Most commands replace the earlier one of their own class, the two price
 * commands share a tag, and the one-shot commands are dropped once a view has received them.
 */
package ru.pelnorel.android.app.presentation.prolong;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.PaymentInfo;
import ru.pelnorel.android.app.presentation.buyflow.StepNameModel;
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel;

/**
 * Stands in for the real view: a presenter calls these ProlongCalendarView methods here, and the
 * inherited views set and viewCommands queue decide whether each call reaches a view now, later on
 * attach, or both.
 */
public class ProlongViewState extends MvpViewState<ProlongCalendarView> implements ProlongCalendarView {
    @Override
    public void showCountries(String countryNames) {
        ShowCountriesCommand command = new ShowCountriesCommand(countryNames);
        // beforeApply runs before the view check, so the command is queued even when nothing is
        // attached, and Moxy replays the queue to a view when it attaches.
        this.viewCommands.beforeApply(command);

        // With no attached view the method stops here and afterApply is skipped, so the command
        // waits in the queue for the next attach.
        if(this.hasNotView()) {
            return;
        }

        // The loop calls each view with the raw arguments rather than through command.apply, so
        // live delivery and replay reach the same view method by two separate paths.
        for(ProlongCalendarView view: views) {
            view.showCountries(countryNames);
        }

        // afterApply lets the strategy prune the queue after live delivery; for
        // AddToEndSingleStrategy the command stays, so the latest value is replayed on re-attach.
        this.viewCommands.afterApply(command);
    }

    /**
     * Holds one showCountries call for replay; apply passes the stored string back unchanged.
     */
    public class ShowCountriesCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Holds the whole countryNames string passed to showCountries, not a single country.
         */
        public final String country;

        ShowCountriesCommand(String country) {
            // AddToEndSingleStrategy removes any queued command of this class and appends the new
            // one, so after showCountries("A") and then showCountries("B") a re-attaching view
            // only receives "B".
            super("showCountries", AddToEndSingleStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showCountries(country);
        }
    }

    @Override public void showPersons(String personsText) {
        // Follows the same queue-then-forward order as showCountries; only the latest persons text
        // survives in the queue.
        ShowPersonsCommand command = new ShowPersonsCommand(personsText);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPersons(personsText);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPersonsCommand extends ViewCommand<ProlongCalendarView> {
        public final String personsText;

        ShowPersonsCommand(String personsText) {
            // Only one ShowPersonsCommand is ever queued; each new call replaces the previous
            // text.
            super("showPersons", AddToEndSingleStrategy.class);
            this.personsText = personsText;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPersons(personsText);
        }
    }

    @Override public void showImage(String url) {
        // The url is queued as given, so a re-attached view reloads the last image url rather than
        // every earlier one.
        ShowImageCommand command = new ShowImageCommand(url);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showImage(url);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowImageCommand extends ViewCommand<ProlongCalendarView> {
        public final String url;

        ShowImageCommand(String url) {
            super("showImage", AddToEndSingleStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showImage(url);
        }
    }

    @Override public void showSteps(List<StepNameModel> steps) {
        // The list reference goes both to the queue and to the views, so the same list object is
        // replayed later.
        ShowStepsCommand command = new ShowStepsCommand(steps);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showSteps(steps);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowStepsCommand extends ViewCommand<ProlongCalendarView> {
        public final List<StepNameModel> steps;

        ShowStepsCommand(List<StepNameModel> steps) {
            super("showSteps", AddToEndSingleStrategy.class);
            // The field keeps the caller's list reference, so changes the caller makes to that
            // list afterwards are visible when the command is replayed.
            this.steps = steps;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showSteps(steps);
        }
    }

    @Override public void showNextStepButton(boolean isVisible) {
        // Visibility of the next-step button is replayed as its last value; calling with true and
        // then false leaves only false queued.
        ShowNextStepButtonCommand command = new ShowNextStepButtonCommand(isVisible);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showNextStepButton(isVisible);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowNextStepButtonCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        ShowNextStepButtonCommand(boolean visible) {
            super("showNextStepButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showNextStepButton(visible);
        }
    }

    @Override public void showSummary(boolean isVisible) {
        // Same pattern as the other visibility toggles: the newest flag replaces the queued one.
        ShowSummaryCommand command = new ShowSummaryCommand(isVisible);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showSummary(isVisible);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowSummaryCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        ShowSummaryCommand(boolean visible) {
            super("showSummary", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showSummary(visible);
        }
    }

    @Override public void scrollToStep(int position, boolean result) {
        // Only the latest scroll target is kept, so after scrollToStep(1, true) and
        // scrollToStep(3, false) a re-attached view scrolls to 3 without animation.
        ScrollToStepCommand command = new ScrollToStepCommand(position, result);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.scrollToStep(position, result);
        }

        this.viewCommands.afterApply(command);
    }

    public class ScrollToStepCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * The first argument arrives here as step and the second as animate; apply hands them back
         * in the same order, so the values match the interface call.
         */
        public final int step;
        public final boolean animate;

        ScrollToStepCommand(int step, boolean animate) {
            super("scrollToStep", AddToEndSingleStrategy.class);
            this.step = step;
            this.animate = animate;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.scrollToStep(step, animate);
        }
    }

    @Override public void showDates(String text, boolean animate) {
        // The dates text and its animation flag travel together in one command, so a replay
        // restores both from the same call.
        ShowDatesCommand command = new ShowDatesCommand(text, animate);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showDates(text, animate);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowDatesCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Stores the text argument of showDates under the name date; apply passes it back
         * positionally.
         */
        public final String date;
        public final boolean animate;

        ShowDatesCommand(String date, boolean animate) {
            super("showDates", AddToEndSingleStrategy.class);
            this.date = date;
            this.animate = animate;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showDates(date, animate);
        }
    }

    @Override public void updateSteps() {
        // Carries no data; replaying it just asks the view to refresh its steps again.
        UpdateStepsCommand command = new UpdateStepsCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.updateSteps();
        }

        this.viewCommands.afterApply(command);
    }

    public class UpdateStepsCommand extends ViewCommand<ProlongCalendarView> {

        UpdateStepsCommand() {
            // The tag is "updateSteps" and the strategy matches by command class, so each new call
            // replaces only an earlier UpdateStepsCommand.
            super("updateSteps", AddToEndSingleStrategy.class);

        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.updateSteps();
        }
    }

    @Override public void updateSteps(List<StepNameModel> steps) {
        // Uses a separate command class from the no-argument updateSteps, so each overload keeps
        // its own entry in the queue.
        UpdateStepListCommand command = new UpdateStepListCommand(steps);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.updateSteps(steps);
        }

        this.viewCommands.afterApply(command);
    }

    public class UpdateStepListCommand extends ViewCommand<ProlongCalendarView> {
        public final List<StepNameModel> steps;
        UpdateStepListCommand(List<StepNameModel> steps) {
            // Shares the "updateSteps" tag with UpdateStepsCommand, but AddToEndSingleStrategy
            // matches by command class, so neither removes the other and both can be replayed in
            // the order they were queued.
            super("updateSteps", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.updateSteps(steps);
        }
    }

    @Override public void notifyItemChanged(int position) {
        // Only the most recent position is queued; notifyItemChanged(2) followed by
        // notifyItemChanged(5) replays only position 5 on re-attach.
        NotifyItemChangedCommand command = new NotifyItemChangedCommand(position);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.notifyItemChanged(position);
        }

        this.viewCommands.afterApply(command);
    }

    public class NotifyItemChangedCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Adapter position passed through unchanged; no range check happens in this layer.
         */
        public final int position;
        NotifyItemChangedCommand(int position) {
            super("notifyItemChanged", AddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.notifyItemChanged(position);
        }
    }

    @Override public void setPrice(float amount, String currency) {
        // SetPriceTagCommand and ClearPriceTagCommand use the same tag, so whichever of the two
        // was called last is the only price command left to replay.
        SetPriceTagCommand command = new SetPriceTagCommand(amount, currency);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.setPrice(amount, currency);
        }

        this.viewCommands.afterApply(command);
    }

    public class SetPriceTagCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Amount is kept as the float the caller passed; any formatting with the currency happens
         * in the view.
         */
        public final float amount;
        public final String currency;
        // If a tag is managed by AddToEndSingleTagStrategy,
        // all previous messages with the same tag will be removed from the queue when a new command is called.
        SetPriceTagCommand(float amount, String currency) {
            // With this tag, setPrice(10f, "EUR") followed by setPrice(12f, "EUR") leaves only the
            // 12f command queued.
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.amount = amount;
            this.currency = currency;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.setPrice(amount, currency);
        }
    }

    @Override public void clearPrice() {
        // Clearing goes through the same tag as setting, so a clear also wipes any pending price
        // from the queue instead of being replayed after it.
        ClearPriceTagCommand command = new ClearPriceTagCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.clearPrice();
        }

        this.viewCommands.afterApply(command);
    }

    public class ClearPriceTagCommand extends ViewCommand<ProlongCalendarView> {
        // If a tag is managed by AddToEndSingleTagStrategy,
        // all previous messages with the same tag will be removed from the queue when a new command is called.
        ClearPriceTagCommand() {
            // For setPrice(99.5f, "EUR") followed by clearPrice(), the queue ends up holding only
            // this command, and a re-attached view shows no price.
            super("set_price_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.clearPrice();
        }
    }

    @Override public void showPaymentButton(boolean isVisible, boolean submitEnabled) {
        // Both flags are queued together, so a replay restores visibility and enabled state from
        // the same call.
        ShowPaymentButtonCommand command = new ShowPaymentButtonCommand(isVisible, submitEnabled);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPaymentButton(isVisible, submitEnabled);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPaymentButtonCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Taken from the isVisible argument; enabled below comes from submitEnabled.
         */
        public final boolean visible;
        public final boolean enabled;

        ShowPaymentButtonCommand(boolean visible, boolean enabled) {
            super("showPaymentButton", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPaymentButton(visible, enabled);
        }
    }

    @Override public void changePaymentTitle(String text) {
        // The title text replaces any earlier queued title.
        ChangePaymentTitleCommand command = new ChangePaymentTitleCommand(text);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.changePaymentTitle(text);
        }

        this.viewCommands.afterApply(command);
    }

    public class ChangePaymentTitleCommand extends ViewCommand<ProlongCalendarView> {
        public final String title;

        ChangePaymentTitleCommand(String title) {
            super("changePaymentTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.changePaymentTitle(title);
        }
    }

    @Override public void showPaymentError(String text, String buttonLabel, int iisErrorOrId) {
        // The error is queued even with no view attached, so it is shown once the next view
        // attaches.
        ShowPaymentErrorCommand command = new ShowPaymentErrorCommand(text, buttonLabel, iisErrorOrId);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPaymentError(text, buttonLabel, iisErrorOrId);
        }

        // For this one-shot command afterApply is what removes it from the queue, so an error
        // already shown is not shown again when the view re-attaches.
        this.viewCommands.afterApply(command);
    }

    public class ShowPaymentErrorCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Arguments are stored by position: text becomes errorTitle, buttonLabel becomes
         * errorMessage and iisErrorOrId becomes errorCode, and apply passes them back in that
         * order.
         */
        public final String errorTitle;
        public final String errorMessage;
        public final int errorCode;

        ShowPaymentErrorCommand(String errorTitle, String errorMessage, int errorCode) {
            // OneExecutionStateStrategy keeps the command only until a view has received it once,
            // unlike the replayed AddToEndSingleStrategy commands.
            super("showPaymentError", OneExecutionStateStrategy.class);
            this.errorTitle = errorTitle;
            this.errorMessage = errorMessage;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPaymentError(errorTitle, errorMessage, errorCode);
        }
    }

    @Override public void showPaymentProgress(boolean isVisible) {
        // Payment progress has its own command class, so it is queued independently of the general
        // showProgress flag.
        ShowPaymentProgressCommand command = new ShowPaymentProgressCommand(isVisible);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPaymentProgress(isVisible);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPaymentProgressCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        ShowPaymentProgressCommand(boolean visible) {
            // The newest visibility flag replaces any earlier queued ShowPaymentProgressCommand.
            super("showPaymentProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPaymentProgress(visible);
        }
    }

    @Override public void showProgress(boolean isVisible) {
        // General progress visibility, tracked in the queue separately from payment progress.
        ShowProgressCommand command = new ShowProgressCommand(isVisible);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showProgress(isVisible);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean visible;

        ShowProgressCommand(boolean visible) {
            // A re-attaching view receives only the last progress flag, so a spinner that was
            // hidden stays hidden.
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showProgress(visible);
        }
    }

    @Override public void animateToSuccessScreen(String pdfPath) {
        // The success transition is replayed on re-attach because this command uses
        // AddToEndSingleStrategy rather than a one-shot strategy.
        AnimateToSuccessScreenCommand command = new AnimateToSuccessScreenCommand(pdfPath);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.animateToSuccessScreen(pdfPath);
        }

        this.viewCommands.afterApply(command);
    }

    public class AnimateToSuccessScreenCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Holds the pdfPath argument under the name message; apply passes it back unchanged.
         */
        public final String message;

        AnimateToSuccessScreenCommand(String message) {
            super("animateToSuccessScreen", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.animateToSuccessScreen(message);
        }
    }

    @Override public void showSummarySheet(List<SummaryModel> summaryItems) {
        // The summary items list is queued by reference, like the step list.
        ShowSummarySheetCommand command = new ShowSummarySheetCommand(summaryItems);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showSummarySheet(summaryItems);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowSummarySheetCommand extends ViewCommand<ProlongCalendarView> {
        public final List<SummaryModel> summaryItems;

        ShowSummarySheetCommand(List<SummaryModel> summaryItems) {
            // Show and hide use different command classes, so each keeps its own queue entry.
            // After show, hide, show, the first show is removed and the queue becomes hide then
            // show, so the sheet ends up shown on replay.
            super("showSummarySheet", AddToEndSingleStrategy.class);
            this.summaryItems = summaryItems;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showSummarySheet(summaryItems);
        }
    }


    @Override
    public void hideSummarySheet() {
        // Hiding does not remove a queued ShowSummarySheetCommand; replay order is what leaves the
        // sheet closed when the hide was queued last.
        HideSummarySheetCommand command = new HideSummarySheetCommand();
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.hideSummarySheet();
        }

        this.viewCommands.afterApply(command);
    }


    public class HideSummarySheetCommand extends ViewCommand<ProlongCalendarView> {

        HideSummarySheetCommand() {
            // Carries no data; only its position relative to ShowSummarySheetCommand in the queue
            // decides the final sheet state.
            super("hideSummarySheet", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.hideSummarySheet();
        }
    }

    @Override
    public void showPromoPrice(float minPrice, String currency, float maxPrice) {
        // Both prices and the currency are kept in one command, so the replayed promo price is
        // always from a single call.
        ShowPromoPriceCommand command = new ShowPromoPriceCommand(minPrice, currency, maxPrice);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPromoPrice(minPrice, currency, maxPrice);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPromoPriceCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Arguments are stored by position: minPrice becomes price, currency stays currency and
         * maxPrice becomes promoPrice, and apply returns them in that order.
         */
        public final float price;
        public final String currency;
        public final float promoPrice;

        ShowPromoPriceCommand(float price, String currency, float promoPrice) {
            super("showPromoPrice", AddToEndSingleStrategy.class);
            this.price = price;
            this.currency = currency;
            this.promoPrice = promoPrice;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPromoPrice(price, currency, promoPrice);
        }
    }

    @Override
    public void showPromoCodeDiscount(boolean visible, String discountText) {
        // The latest discount visibility and text replace any earlier queued pair.
        ShowPromoCodeDiscountCommand command = new ShowPromoCodeDiscountCommand(visible, discountText);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPromoCodeDiscount(visible, discountText);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPromoCodeDiscountCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Taken from the visible argument of showPromoCodeDiscount.
         */
        public final boolean applied;
        public final String discountText;

        ShowPromoCodeDiscountCommand(boolean applied, String discountText) {
            super("showPromoCodeDiscount", AddToEndSingleStrategy.class);
            this.applied = applied;
            this.discountText = discountText;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPromoCodeDiscount(applied, discountText);
        }
    }

    @Override
    public void showPromoCodePopup(String title, String message, long expireDate) {
        // The popup is queued even without a view and shown once, on the next delivery.
        ShowPromoCodePopupCommand command = new ShowPromoCodePopupCommand(title, message, expireDate);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showPromoCodePopup(title, message, expireDate);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowPromoCodePopupCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Arguments are stored by position: title becomes promoCode, message becomes promoText and
         * expireDate becomes expiresAt.
         */
        public final String promoCode;
        public final String promoText;
        public final long expiresAt;

        ShowPromoCodePopupCommand(String promoCode, String promoText, long expiresAt) {
            // One-shot: after a view has shown the popup, afterApply drops the command, so
            // re-attaching does not open the popup again.
            super("showPromoCodePopup", OneExecutionStateStrategy.class);
            this.promoCode = promoCode;
            this.promoText = promoText;
            this.expiresAt = expiresAt;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showPromoCodePopup(promoCode, promoText, expiresAt);
        }
    }

    @Override public void applyDataSmallHeader(boolean enabled) {
        // The header mode is replayed as its last value when a view re-attaches.
        ApplyDataSmallHeaderCommand command = new ApplyDataSmallHeaderCommand(enabled);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.applyDataSmallHeader(enabled);
        }

        this.viewCommands.afterApply(command);
    }

    public class ApplyDataSmallHeaderCommand extends ViewCommand<ProlongCalendarView> {
        public final boolean enabled;

        ApplyDataSmallHeaderCommand(boolean enabled) {
            // A newer call replaces the queued flag, so true then false replays only false.
            super("applyDataSmallHeader", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.applyDataSmallHeader(enabled);
        }
    }

    @Override public void showCardAuthenticationException(PaymentInfo paymentInfo) {
        // The PaymentInfo object is queued by reference and delivered once to the first view
        // available.
        ShowCardAuthenticationExceptionCommand command = new ShowCardAuthenticationExceptionCommand(paymentInfo);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.showCardAuthenticationException(paymentInfo);
        }

        this.viewCommands.afterApply(command);
    }

    public class ShowCardAuthenticationExceptionCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * Holds the PaymentInfo argument under the name exception; apply passes the same object
         * back.
         */
        public final PaymentInfo exception;
        ShowCardAuthenticationExceptionCommand(PaymentInfo exception) {
            // One-shot, like the payment error, so the authentication prompt is not shown again on
            // re-attach.
            super("showCardAuthenticationException", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.showCardAuthenticationException(exception);
        }
    }

    @Override public void launchGPayFlow(String data) {
        // When no view is attached the command stays queued, and the flow starts when a view next
        // attaches.
        LaunchGPayFlowCommand command = new LaunchGPayFlowCommand(data);
        this.viewCommands.beforeApply(command);

        if(this.hasNotView()) {
            return;
        }

        for(ProlongCalendarView view: views) {
            view.launchGPayFlow(data);
        }

        this.viewCommands.afterApply(command);
    }

    public class LaunchGPayFlowCommand extends ViewCommand<ProlongCalendarView> {
        /**
         * The data string is passed on to the view unchanged.
         */
        public final String paymentData;

        LaunchGPayFlowCommand(String paymentData) {
            // Under OneExecutionStateStrategy this command is removed after delivery, so the
            // payment flow is launched once and not replayed on re-attach.
            super("launchGPayFlow", OneExecutionStateStrategy.class);
            this.paymentData = paymentData;
        }

        @Override
        public void apply(ProlongCalendarView view) {
            view.launchGPayFlow(paymentData);
        }
    }
}
