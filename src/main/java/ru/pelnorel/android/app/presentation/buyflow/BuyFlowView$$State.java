/*
 * Every BuyFlowView call passes through here. The method wraps its arguments in a command and
 * hands it to viewCommands.beforeApply, so the command's strategy can edit the replay queue. It
 * then calls the same method on each attached view and hands the command to afterApply. With no
 * view attached, the method returns after beforeApply, and the queued command is what a later view
 * receives. Three Moxy strategies shape the queue: AddToEndSingleStrategy keeps only the newest
 * command of each class, AddToEndSingleTagStrategy keeps only the newest command of each tag, and
 * OneExecutionStateStrategy drops a command once it has run.
 */
package ru.pelnorel.android.app.presentation.buyflow;

import com.d.a.a_2;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.PaymentInfo;
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel;

/**
 * Moxy view state for BuyFlowView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class BuyFlowView$$State extends MvpViewState<BuyFlowView> implements BuyFlowView {
    /**
     * The toast is one-shot. OneExecutionStateStrategy removes the command in afterApply once the
     * attached views have shown it, so a view that attaches again does not get the same toast from
     * this state.
     */
    @Override
    public void showToastMessage(String promoName, String promoValue, long validUntil) {
        ShowToastMessageCommand command = new ShowToastMessageCommand(promoName, promoValue, validUntil);
        // beforeApply runs before the view check, so the command joins the queue even when no view
        // can take it now. Moving it below the check would lose every call made while the view is
        // detached.
        viewCommands.beforeApply(command);

        // With no attached view the method stops here, and afterApply never runs. Even a one-shot
        // command therefore stays queued, then runs once on the next attach and is dropped after
        // that.
        if (hasNotView()) {
            return;
        }

        // views holds the views attached right now. Each one gets the call with the same arguments
        // the command keeps for later replays.
        for (BuyFlowView view : views) {
            view.showToastMessage(promoName, promoValue, validUntil);
        }

        // afterApply runs only after all views have the call. For this one-shot command, this is
        // where it leaves the queue.
        viewCommands.afterApply(command);
    }

    /**
     * The final fields keep this call's arguments, so a later replay passes exactly these values
     * through apply.
     */
    public class ShowToastMessageCommand extends ViewCommand<BuyFlowView> {
        public final String promoName;
        public final String promoValue;
        public final long validUntil;

        ShowToastMessageCommand(String promoName, String promoValue, long validUntil) {
            // The first argument is the command's tag. OneExecutionStateStrategy and
            // AddToEndSingleStrategy do not compare it; only AddToEndSingleTagStrategy does.
            super("showToastMessage", OneExecutionStateStrategy.class);
            this.promoName = promoName;
            this.promoValue = promoValue;
            this.validUntil = validUntil;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showToastMessage(promoName, promoValue, validUntil);
        }
    }

    /**
     * One-shot, like the toast: each call shows its message once, either now or on the next
     * attach, and is never replayed after that. type is passed through as given.
     */
    @Override
    public void showMessage(String title, String message, int type) {
        ShowMessageCommand command = new ShowMessageCommand(title, message, type);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showMessage(title, message, type);
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<BuyFlowView> {
        public final String title;
        public final String message;
        public final int type;

        ShowMessageCommand(String title, String message, int type) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.type = type;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showMessage(title, message, type);
        }
    }

    /**
     * HideLoadingCommand and ShowLoadingCommand are different classes, so AddToEndSingleStrategy
     * keeps one of each, and their queue order follows the last call of each. After showLoading
     * and then hideLoading, the queue holds ShowLoading then HideLoading, so a newly attached view
     * replays both and ends with loading hidden. A further showLoading moves ShowLoading to the
     * end, and the replay then ends with loading shown.
     */
    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    public class HideLoadingCommand extends ViewCommand<BuyFlowView> {

        HideLoadingCommand() {
            // AddToEndSingleStrategy matches queued commands by class, so this command replaces
            // only an earlier HideLoadingCommand and never a ShowLoadingCommand.
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideLoading();
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    public class ShowLoadingCommand extends ViewCommand<BuyFlowView> {

        ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * Only the newest value survives. Calling with true and then false leaves one
     * SetNextEnabledCommand holding false for a later view. SetButtonsEnabledCommand is a
     * different class, so both are replayed, in the order of their last calls.
     */
    @Override
    public void setNextEnabled(boolean nextEnabled) {
        SetNextEnabledCommand command = new SetNextEnabledCommand(nextEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setNextEnabled(nextEnabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetNextEnabledCommand extends ViewCommand<BuyFlowView> {
        public final boolean nextEnabled;

        SetNextEnabledCommand(boolean nextEnabled) {
            super("setNextEnabled", AddToEndSingleStrategy.class);
            this.nextEnabled = nextEnabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setNextEnabled(nextEnabled);
        }
    }

    /**
     * One-shot, unlike showStepNames and showSteps, which stay queued. A view that attaches after
     * the number was delivered does not get it from this state; it gets it only if no view had
     * received it yet.
     */
    @Override
    public void showStepNumber(int step) {
        ShowStepNumberCommand command = new ShowStepNumberCommand(step);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showStepNumber(step);
        }

        viewCommands.afterApply(command);
    }

    public class ShowStepNumberCommand extends ViewCommand<BuyFlowView> {
        public final int step;

        ShowStepNumberCommand(int step) {
            super("showStepNumber", OneExecutionStateStrategy.class);
            this.step = step;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showStepNumber(step);
        }
    }

    /**
     * The list is kept by reference, not copied. Changes made to it after this call are what a
     * later replay shows.
     */
    @Override
    public void showStepNames(List<StepNameModel> steps) {
        ShowStepNamesCommand command = new ShowStepNamesCommand(steps);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showStepNames(steps);
        }

        viewCommands.afterApply(command);
    }

    public class ShowStepNamesCommand extends ViewCommand<BuyFlowView> {
        public final List<StepNameModel> steps;

        ShowStepNamesCommand(List<StepNameModel> steps) {
            super("showStepNames", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showStepNames(steps);
        }
    }

    /**
     * A class of its own, so it sits next to ShowStepNamesCommand instead of replacing it. If
     * updateStepNames was called last, a later view gets showStepNames and then updateStepNames.
     */
    @Override
    public void updateStepNames(List<StepNameModel> steps) {
        UpdateStepNamesCommand command = new UpdateStepNamesCommand(steps);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.updateStepNames(steps);
        }

        viewCommands.afterApply(command);
    }

    public class UpdateStepNamesCommand extends ViewCommand<BuyFlowView> {
        public final List<StepNameModel> steps;

        UpdateStepNamesCommand(List<StepNameModel> steps) {
            super("updateStepNames", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.updateStepNames(steps);
        }
    }

    /**
     * showPrice and showPriceDetails share the tag set_price_tag, so under
     * AddToEndSingleTagStrategy each call removes the other's queued command. For example,
     * showPrice(100f, c) followed by showPriceDetails(90f, c, 100f) leaves only the details
     * command, and a later view is given 90 with base price 100.
     */
    @Override
    public void showPrice(float price, String currency) {
        ShowPriceCommand command = new ShowPriceCommand(price, currency);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showPrice(price, currency);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPriceCommand extends ViewCommand<BuyFlowView> {
        public final float price;
        public final String currency;

        ShowPriceCommand(float price, String currency) {
            // set_price_tag is the key the tag strategy compares. Changing it in just one of the
            // two price commands would let both be replayed, in the order of their last calls.
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.price = price;
            this.currency = currency;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPrice(price, currency);
        }
    }

    /**
     * It replaces a queued showPrice as well as an earlier showPriceDetails, because the tag, not
     * the class, decides what is removed.
     */
    @Override
    public void showPriceDetails(float price, String currency, float basePrice) {
        ShowPriceDetailsCommand command = new ShowPriceDetailsCommand(price, currency, basePrice);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showPriceDetails(price, currency, basePrice);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPriceDetailsCommand extends ViewCommand<BuyFlowView> {
        public final float price;
        public final String currency;
        public final float basePrice;

        ShowPriceDetailsCommand(float price, String currency, float basePrice) {
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.price = price;
            this.currency = currency;
            this.basePrice = basePrice;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPriceDetails(price, currency, basePrice);
        }
    }

    /**
     * The newest day count replaces any earlier queued one. A zero or negative count is passed
     * through unchanged.
     */
    @Override
    public void showDateCount(int days) {
        ShowDateCountCommand command = new ShowDateCountCommand(days);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showDateCount(days);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDateCountCommand extends ViewCommand<BuyFlowView> {
        public final int days;

        ShowDateCountCommand(int days) {
            super("showDateCount", AddToEndSingleStrategy.class);
            this.days = days;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showDateCount(days);
        }
    }

    /**
     * This overload is deduplicated by class, under its own name showDates, so hideDates does not
     * remove it. A later view receives it and whichever dates_tag_show command is queued, in the
     * order of their last calls.
     */
    @Override
    public void showDates(String start, String end) {
        ShowDatesCommand command = new ShowDatesCommand(start, end);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showDates(start, end);
        }

        viewCommands.afterApply(command);
    }

    public class ShowDatesCommand extends ViewCommand<BuyFlowView> {
        public final String start;
        public final String end;

        ShowDatesCommand(String start, String end) {
            super("showDates", AddToEndSingleStrategy.class);
            this.start = start;
            this.end = end;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showDates(start, end);
        }
    }

    /**
     * This overload shares dates_tag_show with hideDates, so only the newer of the two is
     * replayed. Calling showDates(period) and then hideDates leaves just HideDatesCommand.
     */
    @Override
    public void showDates(String period) {
        ShowDates2Command command = new ShowDates2Command(period);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showDates(period);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Named ShowDates2Command because ShowDatesCommand already belongs to the two-argument
     * overload; the two classes are distinct, so AddToEndSingle and tag matching never confuse
     * them.
     */
    public class ShowDates2Command extends ViewCommand<BuyFlowView> {
        public final String period;

        ShowDates2Command(String period) {
            super("dates_tag_show", AddToEndSingleTagStrategy.class);
            this.period = period;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showDates(period);
        }
    }

    /**
     * Removes a queued ShowDates2Command through the shared tag. It does not touch the
     * two-argument ShowDatesCommand.
     */
    @Override
    public void hideDates() {
        HideDatesCommand command = new HideDatesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideDates();
        }

        viewCommands.afterApply(command);
    }

    public class HideDatesCommand extends ViewCommand<BuyFlowView> {

        HideDatesCommand() {
            super("dates_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideDates();
        }
    }

    /**
     * showImage and hideImage share img_tag_show, so the state keeps only the latest of the two. A
     * view that attaches later shows the last url or stays hidden, never both.
     */
    @Override
    public void showImage(String url) {
        ShowImageCommand command = new ShowImageCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showImage(url);
        }

        viewCommands.afterApply(command);
    }

    public class ShowImageCommand extends ViewCommand<BuyFlowView> {
        public final String url;

        ShowImageCommand(String url) {
            super("img_tag_show", AddToEndSingleTagStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showImage(url);
        }
    }

    /**
     * Replaces a queued showImage, so a view that attaches after this call never loads the earlier
     * url.
     */
    @Override
    public void hideImage() {
        HideImageCommand command = new HideImageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideImage();
        }

        viewCommands.afterApply(command);
    }

    public class HideImageCommand extends ViewCommand<BuyFlowView> {

        HideImageCommand() {
            super("img_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideImage();
        }
    }

    /**
     * Its own class, separate from setCheckboxes, so both may be replayed, one after the other in
     * the order of their last calls.
     */
    @Override
    public void showCheckboxes(boolean needShowPolicyCheckbox, boolean needShowIsClientCheckbox) {
        ShowCheckboxesCommand command = new ShowCheckboxesCommand(needShowPolicyCheckbox, needShowIsClientCheckbox);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showCheckboxes(needShowPolicyCheckbox, needShowIsClientCheckbox);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCheckboxesCommand extends ViewCommand<BuyFlowView> {
        public final boolean needShowPolicyCheckbox;
        public final boolean needShowIsClientCheckbox;

        ShowCheckboxesCommand(boolean needShowPolicyCheckbox, boolean needShowIsClientCheckbox) {
            super("showCheckboxes", AddToEndSingleStrategy.class);
            this.needShowPolicyCheckbox = needShowPolicyCheckbox;
            this.needShowIsClientCheckbox = needShowIsClientCheckbox;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showCheckboxes(needShowPolicyCheckbox, needShowIsClientCheckbox);
        }
    }

    /**
     * One-shot, and paymentInfo is kept by reference. A view that attaches after delivery does not
     * receive the rate again from this state.
     */
    @Override
    public void showRate(PaymentInfo paymentInfo) {
        ShowRateCommand command = new ShowRateCommand(paymentInfo);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showRate(paymentInfo);
        }

        viewCommands.afterApply(command);
    }

    public class ShowRateCommand extends ViewCommand<BuyFlowView> {
        public final PaymentInfo paymentInfo;

        ShowRateCommand(PaymentInfo paymentInfo) {
            super("showRate", OneExecutionStateStrategy.class);
            this.paymentInfo = paymentInfo;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showRate(paymentInfo);
        }
    }

    /**
     * Only the newest flag is replayed. It is tracked apart from setLoading, setPaymentLoading and
     * the show/hideLoading pair, because each class keeps its own latest command.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setProgressVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    public class SetProgressVisibleCommand extends ViewCommand<BuyFlowView> {
        public final boolean visible;

        SetProgressVisibleCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setProgressVisible(visible);
        }
    }

    /**
     * One-shot with no arguments. The onboarding runs once per call, either now or on the next
     * attach.
     */
    @Override
    public void showOnboarding() {
        ShowOnboardingCommand command = new ShowOnboardingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showOnboarding();
        }

        viewCommands.afterApply(command);
    }

    public class ShowOnboardingCommand extends ViewCommand<BuyFlowView> {

        ShowOnboardingCommand() {
            super("showOnboarding", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showOnboarding();
        }
    }

    /**
     * Calling with true and then false leaves a single SetSaveEnabledCommand holding false for a
     * later view.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        SetSaveEnabledCommand command = new SetSaveEnabledCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setSaveEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetSaveEnabledCommand extends ViewCommand<BuyFlowView> {
        public final boolean enabled;

        SetSaveEnabledCommand(boolean enabled) {
            super("setSaveEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setSaveEnabled(enabled);
        }
    }

    /**
     * The newest hint replaces the queued one. A null or empty hint is stored and replayed as
     * given.
     */
    @Override
    public void showHint(String hint) {
        ShowHintCommand command = new ShowHintCommand(hint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showHint(hint);
        }

        viewCommands.afterApply(command);
    }

    public class ShowHintCommand extends ViewCommand<BuyFlowView> {
        public final String hint;

        ShowHintCommand(String hint) {
            super("showHint", AddToEndSingleStrategy.class);
            this.hint = hint;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showHint(hint);
        }
    }

    /**
     * One-shot: a view that attaches after the title was delivered does not receive it from this
     * state, unlike the step names, which stay queued.
     */
    @Override
    public void showScreenTitle(String title) {
        ShowScreenTitleCommand command = new ShowScreenTitleCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showScreenTitle(title);
        }

        viewCommands.afterApply(command);
    }

    public class ShowScreenTitleCommand extends ViewCommand<BuyFlowView> {
        public final String title;

        ShowScreenTitleCommand(String title) {
            super("showScreenTitle", OneExecutionStateStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showScreenTitle(title);
        }
    }

    /**
     * showSummary and hideSummary share summary_tag_show, so only the latest call is replayed. The
     * items list is kept by reference.
     */
    @Override
    public void showSummary(List<SummaryModel> items) {
        ShowSummaryCommand command = new ShowSummaryCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showSummary(items);
        }

        viewCommands.afterApply(command);
    }

    public class ShowSummaryCommand extends ViewCommand<BuyFlowView> {
        public final List<SummaryModel> items;

        ShowSummaryCommand(List<SummaryModel> items) {
            super("summary_tag_show", AddToEndSingleTagStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showSummary(items);
        }
    }

    /**
     * Replaces a queued showSummary through the shared tag, so a later view starts with the
     * summary hidden.
     */
    @Override
    public void hideSummary() {
        HideSummaryCommand command = new HideSummaryCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideSummary();
        }

        viewCommands.afterApply(command);
    }

    public class HideSummaryCommand extends ViewCommand<BuyFlowView> {

        HideSummaryCommand() {
            super("summary_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideSummary();
        }
    }

    /**
     * hideCountry and showCountry share country_tag_show. Whichever was called last is the only
     * one replayed, whatever their order in this class.
     */
    @Override
    public void hideCountry() {
        HideCountryCommand command = new HideCountryCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideCountry();
        }

        viewCommands.afterApply(command);
    }

    public class HideCountryCommand extends ViewCommand<BuyFlowView> {

        HideCountryCommand() {
            super("country_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideCountry();
        }
    }

    /**
     * A later call with another country replaces the earlier one, because the tag, not the
     * argument, decides the match.
     */
    @Override
    public void showCountry(String country) {
        ShowCountryCommand command = new ShowCountryCommand(country);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showCountry(country);
        }

        viewCommands.afterApply(command);
    }

    public class ShowCountryCommand extends ViewCommand<BuyFlowView> {
        public final String country;

        ShowCountryCommand(String country) {
            super("country_tag_show", AddToEndSingleTagStrategy.class);
            this.country = country;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showCountry(country);
        }
    }

    /**
     * One-shot, unlike the other visibility setters here. A view attaching after delivery keeps
     * its own default for the submit button.
     */
    @Override
    public void setSubmitVisible(boolean visible) {
        SetSubmitVisibleCommand command = new SetSubmitVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setSubmitVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    public class SetSubmitVisibleCommand extends ViewCommand<BuyFlowView> {
        public final boolean visible;

        SetSubmitVisibleCommand(boolean visible) {
            super("setSubmitVisible", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setSubmitVisible(visible);
        }
    }

    /**
     * AddToEndSingleStrategy compares only the class, not step. setVisibleStep(2, true) followed
     * by setVisibleStep(3, false) leaves just the second command, so a later view is told about
     * step 3 alone.
     */
    @Override
    public void setVisibleStep(int step, boolean enabled) {
        SetVisibleStepCommand command = new SetVisibleStepCommand(step, enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setVisibleStep(step, enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetVisibleStepCommand extends ViewCommand<BuyFlowView> {
        public final int step;
        public final boolean enabled;

        SetVisibleStepCommand(int step, boolean enabled) {
            super("setVisibleStep", AddToEndSingleStrategy.class);
            this.step = step;
            this.enabled = enabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setVisibleStep(step, enabled);
        }
    }

    /**
     * Both flags are stored together, so the newest call replaces both at once on replay.
     */
    @Override
    public void setButtonsEnabled(boolean backEnabled, boolean nextEnabled) {
        SetButtonsEnabledCommand command = new SetButtonsEnabledCommand(backEnabled, nextEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setButtonsEnabled(backEnabled, nextEnabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetButtonsEnabledCommand extends ViewCommand<BuyFlowView> {
        public final boolean backEnabled;
        public final boolean nextEnabled;

        SetButtonsEnabledCommand(boolean backEnabled, boolean nextEnabled) {
            super("setButtonsEnabled", AddToEndSingleStrategy.class);
            this.backEnabled = backEnabled;
            this.nextEnabled = nextEnabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setButtonsEnabled(backEnabled, nextEnabled);
        }
    }

    /**
     * One-shot. The items are kept by reference and handed to the view as given.
     */
    @Override
    public void showAgeGroupItems(List<? extends a_2> items) {
        ShowAgeGroupItemsCommand command = new ShowAgeGroupItemsCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showAgeGroupItems(items);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAgeGroupItemsCommand extends ViewCommand<BuyFlowView> {
        public final List<? extends a_2> items;

        ShowAgeGroupItemsCommand(List<? extends a_2> items) {
            super("showAgeGroupItems", OneExecutionStateStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showAgeGroupItems(items);
        }
    }

    /**
     * showAgeGroups and hideAgeGroups share age_groups_tag_show, so a later view receives only the
     * newest of the two.
     */
    @Override
    public void showAgeGroups(String ageGroups) {
        ShowAgeGroupsCommand command = new ShowAgeGroupsCommand(ageGroups);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showAgeGroups(ageGroups);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAgeGroupsCommand extends ViewCommand<BuyFlowView> {
        public final String ageGroups;

        ShowAgeGroupsCommand(String ageGroups) {
            super("age_groups_tag_show", AddToEndSingleTagStrategy.class);
            this.ageGroups = ageGroups;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showAgeGroups(ageGroups);
        }
    }

    /**
     * Removes a queued showAgeGroups through the shared tag, so its text is not shown to a view
     * that attaches afterwards.
     */
    @Override
    public void hideAgeGroups() {
        HideAgeGroupsCommand command = new HideAgeGroupsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideAgeGroups();
        }

        viewCommands.afterApply(command);
    }

    public class HideAgeGroupsCommand extends ViewCommand<BuyFlowView> {

        HideAgeGroupsCommand() {
            super("age_groups_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideAgeGroups();
        }
    }

    /**
     * Kept after it runs, so each view that attaches later is also asked to hide its keyboard.
     */
    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class HideKeyboardCommand extends ViewCommand<BuyFlowView> {

        HideKeyboardCommand() {
            super("hideKeyboard", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    /**
     * Kept in the queue after it runs, because AddToEndSingleStrategy only replaces commands and
     * never drops them. Each view that attaches later to this state is also told to finish.
     */
    @Override
    public void finishScreen() {
        FinishScreenCommand command = new FinishScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.finishScreen();
        }

        viewCommands.afterApply(command);
    }

    public class FinishScreenCommand extends ViewCommand<BuyFlowView> {

        FinishScreenCommand() {
            super("finishScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.finishScreen();
        }
    }

    /**
     * Separate from showLoading, hideLoading, setProgressVisible and setPaymentLoading. Each of
     * these classes keeps its own newest command, and all of them are replayed in the order of
     * their last calls.
     */
    @Override
    public void setLoading(boolean show) {
        SetLoadingCommand command = new SetLoadingCommand(show);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setLoading(show);
        }

        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<BuyFlowView> {
        public final boolean show;

        SetLoadingCommand(boolean show) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.show = show;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setLoading(show);
        }
    }

    /**
     * enabled and hint are stored in one command, so the newest call replaces both values
     * together.
     */
    @Override
    public void showValidation(boolean enabled, String hint) {
        ShowValidationCommand command = new ShowValidationCommand(enabled, hint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showValidation(enabled, hint);
        }

        viewCommands.afterApply(command);
    }

    public class ShowValidationCommand extends ViewCommand<BuyFlowView> {
        public final boolean enabled;
        public final String hint;

        ShowValidationCommand(boolean enabled, String hint) {
            super("showValidation", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.hint = hint;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showValidation(enabled, hint);
        }
    }

    /**
     * The list is kept by reference. It is its own class, so it does not replace
     * ShowStepNamesCommand or UpdateStepNamesCommand.
     */
    @Override
    public void showSteps(List<StepNameModel> steps) {
        ShowStepsCommand command = new ShowStepsCommand(steps);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showSteps(steps);
        }

        viewCommands.afterApply(command);
    }

    public class ShowStepsCommand extends ViewCommand<BuyFlowView> {
        public final List<StepNameModel> steps;

        ShowStepsCommand(List<StepNameModel> steps) {
            super("showSteps", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showSteps(steps);
        }
    }

    /**
     * showStepsHeader and hideStepsHeader are different classes and share no tag, so both can stay
     * queued. The replay ends with whichever was called last.
     */
    @Override
    public void showStepsHeader() {
        ShowStepsHeaderCommand command = new ShowStepsHeaderCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showStepsHeader();
        }

        viewCommands.afterApply(command);
    }

    public class ShowStepsHeaderCommand extends ViewCommand<BuyFlowView> {

        ShowStepsHeaderCommand() {
            super("showStepsHeader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showStepsHeader();
        }
    }

    @Override
    public void hideStepsHeader() {
        HideStepsHeaderCommand command = new HideStepsHeaderCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.hideStepsHeader();
        }

        viewCommands.afterApply(command);
    }

    public class HideStepsHeaderCommand extends ViewCommand<BuyFlowView> {

        HideStepsHeaderCommand() {
            super("hideStepsHeader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideStepsHeader();
        }
    }

    /**
     * message and buttonTitle travel together, so the newest call replaces both at once.
     */
    @Override
    public void showPeriod(String message, String buttonTitle) {
        ShowPeriodCommand command = new ShowPeriodCommand(message, buttonTitle);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.showPeriod(message, buttonTitle);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPeriodCommand extends ViewCommand<BuyFlowView> {
        public final String message;
        public final String buttonTitle;

        ShowPeriodCommand(String message, String buttonTitle) {
            super("showPeriod", AddToEndSingleStrategy.class);
            this.message = message;
            this.buttonTitle = buttonTitle;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPeriod(message, buttonTitle);
        }
    }

    /**
     * The newest flag is replayed independently of the other loading setters, as each class keeps
     * its own command.
     */
    @Override
    public void setPaymentLoading(boolean loading) {
        SetPaymentLoadingCommand command = new SetPaymentLoadingCommand(loading);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setPaymentLoading(loading);
        }

        viewCommands.afterApply(command);
    }

    public class SetPaymentLoadingCommand extends ViewCommand<BuyFlowView> {
        public final boolean loading;

        SetPaymentLoadingCommand(boolean loading) {
            super("setPaymentLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setPaymentLoading(loading);
        }
    }

    /**
     * Its own class, apart from showCheckboxes, so a later view receives the newest of each, in
     * the order of their last calls.
     */
    @Override
    public void setCheckboxes(boolean show, boolean enabled) {
        SetCheckboxesCommand command = new SetCheckboxesCommand(show, enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setCheckboxes(show, enabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetCheckboxesCommand extends ViewCommand<BuyFlowView> {
        public final boolean show;
        public final boolean enabled;

        SetCheckboxesCommand(boolean show, boolean enabled) {
            super("setCheckboxes", AddToEndSingleStrategy.class);
            this.show = show;
            this.enabled = enabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setCheckboxes(show, enabled);
        }
    }

    /**
     * titleRes is passed through as the int it was given, and only the newest value is replayed.
     */
    @Override
    public void setPayButtonTitle(int titleRes) {
        SetPayButtonTitleCommand command = new SetPayButtonTitleCommand(titleRes);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BuyFlowView view : views) {
            view.setPayButtonTitle(titleRes);
        }

        viewCommands.afterApply(command);
    }

    public class SetPayButtonTitleCommand extends ViewCommand<BuyFlowView> {
        public final int titleRes;

        SetPayButtonTitleCommand(int titleRes) {
            super("setPayButtonTitle", AddToEndSingleStrategy.class);
            this.titleRes = titleRes;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setPayButtonTitle(titleRes);
        }
    }
}
