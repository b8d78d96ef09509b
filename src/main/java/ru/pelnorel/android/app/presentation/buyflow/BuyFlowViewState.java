/*
 * Records each call made on the buy-flow view interface as a command object and passes the call on
 * to every attached view, so that a view attached later can be brought to the current state by
 * replaying the stored commands. Every public method follows the same order: build a command, hand
 * it to viewCommands.beforeApply so its strategy can update the stored queue, return early if no
 * view is attached, call the same method on each attached view, then call afterApply. The inner
 * command classes only hold the arguments and pass them back unchanged in apply. What stays in the
 * queue depends on the strategy named in each command's constructor: the plain single strategy
 * keeps the newest command of each class, the tag strategy keeps the newest command per tag
 * string, and one-execution commands are removed once applied.
 */
package ru.pelnorel.android.app.presentation.buyflow;

import java.util.List;

import com.d.a.a_2;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.PaymentInfo;
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel;

/**
 * Extends MvpViewState, which supplies the views collection and the viewCommands queue used by
 * every method below; because it implements BuyFlowView, a presenter can call it in place of the
 * real view.
 */
public class BuyFlowViewState extends MvpViewState<BuyFlowView> implements BuyFlowView {

    /**
     * The list is stored before the view check, so it is kept even when no view is attached and is
     * replayed when one attaches; a second call replaces the earlier ShowStepsCommand, so only the
     * latest list is replayed.
     */
    @Override
    public void showSteps(List<StepNameModel> stepNames) {
        ShowStepsCommand command = new ShowStepsCommand(stepNames);
        // beforeApply must come before the early return, because this is the only step that keeps
        // the command for views that attach later.
        viewCommands.beforeApply(command);

        // Returning here leaves the command queued and skips afterApply for now; the command's
        // strategy decides later whether it stays after being applied.
        if(hasNotView()) {
            return;
        }

        // Each attached view receives the same list reference that was stored in the command.
        for (BuyFlowView view : views){
            view.showSteps(stepNames);
        }

        // afterApply lets the strategy drop the command after it has been applied; under
        // AddToEndSingleStrategy it stays queued for later attaches.
        viewCommands.afterApply(command);
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to this view state; the
     * list is stored as given and not copied, so later changes to it would appear in a replay.
     */
    public class ShowStepsCommand extends ViewCommand<BuyFlowView> {

        public final List<StepNameModel> steps;

        ShowStepsCommand(List<StepNameModel> steps) {
            // With AddToEndSingleStrategy the queue holds at most one ShowStepsCommand, placed at
            // the end each time it is replaced.
            super("showSteps", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showSteps(this.steps);
        }
    }

    /**
     * Keeps only the last position and scroll flag; if setVisibleStep(1, false) and then
     * setVisibleStep(3, true) are called while detached, a newly attached view gets only (3,
     * true).
     */
    @Override
    public void setVisibleStep(int position,boolean smoothScroll) {
        ScrollToStepCommand command = new ScrollToStepCommand(position,smoothScroll);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setVisibleStep(position,smoothScroll);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the scroll target; the boolean is stored as smooth and passed back in the same
     * position it was given.
     */
    public class ScrollToStepCommand extends ViewCommand<BuyFlowView> {

        public final int position;
        public final boolean smooth;

        ScrollToStepCommand(int position,boolean smooth) {
            super("scrollToStep", AddToEndSingleStrategy.class);
            this.position = position;
            this.smooth = smooth;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setVisibleStep(position,smooth);
        }
    }

    /**
     * Its command is a separate class from ShowStepsCommand, so a call here does not replace a
     * stored showSteps call; both can be replayed in queue order.
     */
    @Override
    public void showStepNames(List<StepNameModel> stepNames) {
        UpdateStepsWithItemsCommand command = new UpdateStepsWithItemsCommand(stepNames);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showStepNames(stepNames);
        }

        viewCommands.afterApply(command);
    }

    public class UpdateStepsWithItemsCommand extends ViewCommand<BuyFlowView> {

        public final List<StepNameModel> steps;

        UpdateStepsWithItemsCommand(List<StepNameModel> steps) {
            // The tag is the same string UpdateStepsCommand uses, but the plain single strategy
            // matches stored commands by class, so the two are kept side by side.
            super("updateSteps", AddToEndSingleStrategy.class);
            this.steps = steps;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showStepNames(steps);
        }
    }

    /**
     * Backed by UpdateStepsCommand, whose apply calls hideLoading, so the hide state survives a
     * reattach until a newer call of the same command class replaces it.
     */
    @Override
    public void hideLoading() {
        UpdateStepsCommand command = new UpdateStepsCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; replaying it only repeats hideLoading.
     */
    public class UpdateStepsCommand extends ViewCommand<BuyFlowView> {

        UpdateStepsCommand() {
            super("updateSteps", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideLoading();
        }
    }

    /**
     * Under AddToEndSingleTagStrategy this command shares the tag img_tag_show with
     * ImgTagShowCommand, so showing and hiding replace each other: after showImage("a") and then
     * hideImage(), only the hide command is left to replay.
     */
    @Override
    public void showImage(String text) {
        ImgTagShowWithTextCommand command = new ImgTagShowWithTextCommand(text);
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.showImage(text);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The text is kept so a view that attaches later shows the same image label.
     */
    public class ImgTagShowWithTextCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        ImgTagShowWithTextCommand(String text) {
            super("img_tag_show", AddToEndSingleTagStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showImage(text);
        }
    }

    /**
     * Its apply calls hideImage; it differs from ImgTagShowWithTextCommand only in carrying no
     * text and calling the other method.
     */
    public class ImgTagShowCommand extends ViewCommand<BuyFlowView> {

        ImgTagShowCommand() {
            super("img_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideImage();
        }
    }

    /**
     * Stores the hide under the shared image tag, removing any pending showImage command.
     */
    @Override
    public void hideImage() {
        ImgTagShowCommand command = new ImgTagShowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.hideImage();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag country_tag_show with CountryTagShowCommand, so the queue keeps either the
     * latest country text or a hide, never both.
     */
    @Override
    public void showCountry(String text) {
        CountryTagShowWithTextCommand command = new CountryTagShowWithTextCommand(text);
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.showCountry(text);
        }
        viewCommands.afterApply(command);
    }

    public class CountryTagShowWithTextCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        CountryTagShowWithTextCommand(String text) {
            super("country_tag_show", AddToEndSingleTagStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showCountry(text);
        }
    }

    /**
     * Replays hideCountry and replaces any stored country text because both command classes use
     * the same tag.
     */
    public class CountryTagShowCommand extends ViewCommand<BuyFlowView> {

        CountryTagShowCommand() {
            super("country_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideCountry();
        }
    }

    /**
     * The stored hide wins over an earlier showCountry, so a reattached view starts with the
     * country hidden.
     */
    @Override
    public void hideCountry() {
        CountryTagShowCommand command = new CountryTagShowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.hideCountry();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Backed by HideRatePriceCommand, whose apply calls showLoading; it is a different class from
     * the hideLoading command, so both can be stored and replay order decides the result:
     * showLoading then hideLoading replays as shown then hidden, and the reverse ends with loading
     * shown.
     */
    @Override
    public void showLoading() {
        HideRatePriceCommand command = new HideRatePriceCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Takes no arguments; under the single strategy one copy at most stays queued.
     */
    public class HideRatePriceCommand extends ViewCommand<BuyFlowView> {

        HideRatePriceCommand() {
            super("hideRatePrice", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showLoading();
        }
    }

    /**
     * Pairs with DatesTagShowCommand through the tag dates_tag_show, so the newest of showDates or
     * hideDates is the only one replayed.
     */
    @Override
    public void showDates(String text) {
        DatesTagShowWithTextCommand command = new DatesTagShowWithTextCommand(text);
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.showDates(text);
        }
        viewCommands.afterApply(command);
    }

    public class DatesTagShowWithTextCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        DatesTagShowWithTextCommand(String text) {
            super("dates_tag_show", AddToEndSingleTagStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showDates(text);
        }
    }

    /**
     * Its apply calls hideDates and drops any pending dates text with the same tag.
     */
    public class DatesTagShowCommand extends ViewCommand<BuyFlowView> {

        DatesTagShowCommand() {
            super("dates_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideDates();
        }
    }

    @Override
    public void hideDates() {
        DatesTagShowCommand command = new DatesTagShowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.hideDates();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The age-group text follows the same tag rule as dates and country: age_groups_tag_show is
     * shared with the hide command, so only the newest call is kept.
     */
    @Override
    public void showAgeGroups(String text) {
        AgeGroupsTagShowWithTextCommand command = new AgeGroupsTagShowWithTextCommand(text);
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.showAgeGroups(text);
        }
        viewCommands.afterApply(command);
    }

    public class AgeGroupsTagShowWithTextCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        AgeGroupsTagShowWithTextCommand(String text) {
            super("age_groups_tag_show", AddToEndSingleTagStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showAgeGroups(text);
        }
    }

    /**
     * Its apply calls hideAgeGroups; sharing the tag lets it cancel a stored showAgeGroups.
     */
    public class AgeGroupsTagShowCommand extends ViewCommand<BuyFlowView> {

        AgeGroupsTagShowCommand() {
            super("age_groups_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideAgeGroups();
        }
    }

    @Override
    public void hideAgeGroups() {
        AgeGroupsTagShowCommand command = new AgeGroupsTagShowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.hideAgeGroups();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Recorded as ShowSmallStateCommand, whose apply calls hideKeyboard; under the single strategy
     * a reattached view gets hideKeyboard replayed as well.
     */
    @Override
    public void hideKeyboard() {
        ShowSmallStateCommand command = new ShowSmallStateCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class ShowSmallStateCommand extends ViewCommand<BuyFlowView> {

        ShowSmallStateCommand() {
            super("showSmallState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    /**
     * ShowFullStateCommand is a separate class from the one used by hideKeyboard, so both may stay
     * queued and replay in the order they were last issued.
     */
    @Override
    public void showFullState() {
        ShowFullStateCommand command = new ShowFullStateCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showFullState();
        }

        viewCommands.afterApply(command);
    }

    public class ShowFullStateCommand extends ViewCommand<BuyFlowView> {

        ShowFullStateCommand() {
            super("showFullState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showFullState();
        }
    }

    /**
     * The argument is stored in the field collapsed and handed back unchanged to setNextEnabled,
     * so true stays true on replay.
     */
    @Override
    public void setNextEnabled(boolean smallHeader) {
        ApplyDataSmallHeaderCommand command = new ApplyDataSmallHeaderCommand(smallHeader);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setNextEnabled(smallHeader);
        }

        viewCommands.afterApply(command);
    }

    public class ApplyDataSmallHeaderCommand extends ViewCommand<BuyFlowView> {

        public final boolean collapsed;

        ApplyDataSmallHeaderCommand(boolean collapsed) {
            super("applyDataSmallHeader", AddToEndSingleStrategy.class);
            this.collapsed = collapsed;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setNextEnabled(collapsed);
        }
    }

    /**
     * Both flags are stored together, so a replay restores visibility and enabled state as one
     * pair; the newest call replaces any older one.
     */
    @Override
    public void showNextStepButton(boolean showButtons,boolean enabled) {
        ShowNextStepButtonCommand command = new ShowNextStepButtonCommand(showButtons,enabled);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showNextStepButton(showButtons,enabled);
        }

        viewCommands.afterApply(command);
    }

    public class ShowNextStepButtonCommand extends ViewCommand<BuyFlowView> {

        /**
         * The first argument, showButtons, is kept here and passed back first.
         */
        public final boolean visible;
        public final boolean enabled;

        ShowNextStepButtonCommand(boolean visible,boolean enabled) {
            super("showNextStepButton", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.enabled = enabled;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showNextStepButton(visible,enabled);
        }
    }

    /**
     * Only the latest visibility is kept; the view sees it again each time it attaches.
     */
    @Override
    public void showExitButton(boolean visible) {
        ShowExitButtonCommand command = new ShowExitButtonCommand(visible);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showExitButton(visible);
        }

        viewCommands.afterApply(command);
    }

    public class ShowExitButtonCommand extends ViewCommand<BuyFlowView> {

        public final boolean visible;


        ShowExitButtonCommand(boolean visible) {
            super("showExitButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showExitButton(visible);
        }
    }

    /**
     * Shares the tag set_price_tag with SetPriceTagFullCommand, so the two price forms replace
     * each other: after showPrice(10f, "EUR") and then showPriceDetails(8f, "EUR", 10f), only the
     * detailed call is replayed.
     */
    @Override
    public void showPrice(float price, String currency) {
        SetPriceTagCommand command = new SetPriceTagCommand(price,currency);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showPrice(price,currency);
        }

        viewCommands.afterApply(command);
    }

    public class SetPriceTagCommand extends ViewCommand<BuyFlowView> {

        public final float price;
        public final String currency;

        SetPriceTagCommand(float price, String currency) {
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.price = price;
            this.currency = currency;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPrice(price,currency);
        }
    }

    /**
     * Stores the current price, currency and previous price together under the shared price tag,
     * dropping a pending plain showPrice.
     */
    @Override
    public void showPriceDetails(float price, String currency, float previousPrice) {
        SetPriceTagFullCommand command = new SetPriceTagFullCommand(price,currency,previousPrice);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showPriceDetails(price,currency,previousPrice);
        }

        viewCommands.afterApply(command);
    }

    /**
     * previousPrice is the third argument and is handed back third in apply.
     */
    public class SetPriceTagFullCommand extends ViewCommand<BuyFlowView> {

        public final float price;
        public final String currency;
        public final float previousPrice;

        SetPriceTagFullCommand(float price, String currency,float previousPrice) {
            super("set_price_tag", AddToEndSingleTagStrategy.class);
            this.price = price;
            this.currency = currency;
            this.previousPrice = previousPrice;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPriceDetails(price,currency,previousPrice);
        }
    }

    /**
     * The enabled flag is stored in a field named visible and passed back unchanged to
     * setSaveEnabled.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        ShowSummaryButtonCommand command = new ShowSummaryButtonCommand(enabled);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setSaveEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class ShowSummaryButtonCommand extends ViewCommand<BuyFlowView> {

        public final boolean visible;


        ShowSummaryButtonCommand(boolean visible) {
            super("showSummaryButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setSaveEnabled(visible);
        }
    }

    /**
     * Replayed on every attach until a newer call replaces it, so a view that reattaches while the
     * progress is on shows it again.
     */
    @Override
    public void setProgressVisible(boolean shown) {
        ShowPaymentProgressCommand command = new ShowPaymentProgressCommand(shown);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setProgressVisible(shown);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPaymentProgressCommand extends ViewCommand<BuyFlowView> {

        public final boolean visible;

        ShowPaymentProgressCommand(boolean visible) {
            super("showPaymentProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setProgressVisible(visible);
        }
    }

    /**
     * Uses OneExecutionStateStrategy: a call made while detached waits in the queue, runs once on
     * the next attach, and is then removed, so a later reattach does not show the onboarding
     * again.
     */
    @Override
    public void showOnboarding() {
        ShowPriceChangeCommand command = new ShowPriceChangeCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showOnboarding();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Its apply calls showOnboarding and carries no data.
     */
    public class ShowPriceChangeCommand extends ViewCommand<BuyFlowView> {

        ShowPriceChangeCommand() {
            super("showPriceChange", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showOnboarding();
        }
    }

    /**
     * Shares summary_tag_show with SummaryTagShowCommand, so the queue keeps either the newest
     * list or a hide.
     */
    @Override
    public void showSummary(List<SummaryModel> summaryList) {
        SummaryTagShowWithItemsCommand command = new SummaryTagShowWithItemsCommand(summaryList);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showSummary(summaryList);
        }

        viewCommands.afterApply(command);
    }

    public class SummaryTagShowWithItemsCommand extends ViewCommand<BuyFlowView> {

        /**
         * The list is stored as the caller passed it, without copying.
         */
        public final List<SummaryModel> items;

        SummaryTagShowWithItemsCommand(List<SummaryModel> items) {
            super("summary_tag_show", AddToEndSingleTagStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showSummary(items);
        }
    }

    /**
     * Its apply calls hideSummary; the shared tag lets it replace a stored summary list.
     */
    public class SummaryTagShowCommand extends ViewCommand<BuyFlowView> {

        SummaryTagShowCommand() {
            super("summary_tag_show", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.hideSummary();
        }
    }

    @Override
    public void hideSummary() {
        SummaryTagShowCommand command = new SummaryTagShowCommand();
        viewCommands.beforeApply(command);

        if(hasNotView()){
            return;
        }

        for (BuyFlowView view : views){
            view.hideSummary();
        }
        viewCommands.afterApply(command);
    }

    /**
     * The command's constructor names its parameters (enabled, visible) but receives (show,
     * enabled); apply passes the two fields back in the same order, so the view gets the original
     * argument order.
     */
    @Override
    public void setCheckboxes(boolean show,boolean enabled) {
        ShowPaymentButtonCommand command = new ShowPaymentButtonCommand(show,enabled);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setCheckboxes(show,enabled);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPaymentButtonCommand extends ViewCommand<BuyFlowView> {

        public final boolean enabled;
        public final boolean visible;

        ShowPaymentButtonCommand(boolean enabled, boolean visible) {
            super("showPaymentButton", AddToEndSingleStrategy.class);
            this.enabled = enabled;
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setCheckboxes(enabled,visible);
        }
    }

    /**
     * Runs once: with a view attached it is applied and removed at once, and with none it waits
     * for the next attach, then is removed.
     */
    @Override
    public void showScreenTitle(String text) {
        AnimateToSuccessScreenCommand command = new AnimateToSuccessScreenCommand(text);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showScreenTitle(text);
        }

        viewCommands.afterApply(command);
    }

    public class AnimateToSuccessScreenCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        AnimateToSuccessScreenCommand(String text) {
            super("animateToSuccessScreen", OneExecutionStateStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showScreenTitle(text);
        }
    }

    /**
     * Under OneExecutionStateStrategy, unlike setProgressVisible, the value is not restored on a
     * later reattach once it has been applied.
     */
    @Override
    public void setSubmitVisible(boolean shown) {
        ShowProgressCommand command = new ShowProgressCommand(shown);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.setSubmitVisible(shown);
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<BuyFlowView> {

        public final boolean visible;

        ShowProgressCommand(boolean visible) {
            super("showProgress", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.setSubmitVisible(visible);
        }
    }

    /**
     * The argument is kept as text under the single strategy, so each attach replays the latest
     * hint.
     */
    @Override
    public void showHint(String partialToken) {
        LaunchGPayFlowCommand command = new LaunchGPayFlowCommand(partialToken);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showHint(partialToken);
        }

        viewCommands.afterApply(command);
    }

    public class LaunchGPayFlowCommand extends ViewCommand<BuyFlowView> {

        public final String text;

        LaunchGPayFlowCommand(String text) {
            super("launchGPayFlow", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showHint(text);
        }
    }

    /**
     * One-execution commands are only added to the end and never merged, so calls for positions 2
     * and then 5 made while detached are both replayed in that order and each is removed after it
     * runs.
     */
    @Override
    public void notifyItemChanged(int position) {
        NotifyItemChangedCommand command = new NotifyItemChangedCommand(position);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.notifyItemChanged(position);
        }

        viewCommands.afterApply(command);
    }

    public class NotifyItemChangedCommand extends ViewCommand<BuyFlowView> {

        public final int position;

        NotifyItemChangedCommand(int position) {
            super("notifyItemChanged", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.notifyItemChanged(position);
        }
    }

    /**
     * Header, message and code are delivered once; after afterApply removes the command, a
     * reattached view does not show the error again.
     */
    @Override
    public void showPaymentError(String header, String message, int code) {
        ShowPaymentErrorCommand command = new ShowPaymentErrorCommand(header,message,code);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showPaymentError(header,message,code);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPaymentErrorCommand extends ViewCommand<BuyFlowView> {

        /**
         * The first argument is stored as title and returned first to showPaymentError.
         */
        public final String title;
        public final String message;
        public final int code;

        ShowPaymentErrorCommand(String title,String message,int code) {
            super("showPaymentError", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.code = code;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPaymentError(title,message,code);
        }
    }

    /**
     * Unlike the payment error, this dialog uses the single strategy, so the latest title and
     * message are replayed on every attach until another showInfoDialog replaces them.
     */
    @Override
    public void showInfoDialog(String title, String message) {
        ShowInfoDialogCommand command = new ShowInfoDialogCommand(title,message);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showInfoDialog(title,message);
        }

        viewCommands.afterApply(command);
    }

    public class ShowInfoDialogCommand extends ViewCommand<BuyFlowView> {

        public final String title;
        public final String message;

        ShowInfoDialogCommand(String title,String message) {
            super("showInfoDialog", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showInfoDialog(title,message);
        }
    }

    /**
     * The integer is stored and passed back unchanged; the newest call replaces any earlier one in
     * the queue.
     */
    @Override
    public void setPayButtonTitle(int titleRes) {
        SetPayButtonTitleCommand command = new SetPayButtonTitleCommand(titleRes);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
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

    /**
     * The flag and text are stored as one pair, so a reattached view receives both together from
     * the latest call.
     */
    @Override
    public void showPromoCodeDiscount(boolean isApplied, String discountText) {
        ShowPromoCodeDiscountCommand command = new ShowPromoCodeDiscountCommand(isApplied,discountText);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showPromoCodeDiscount(isApplied,discountText);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPromoCodeDiscountCommand extends ViewCommand<BuyFlowView> {

        /**
         * isApplied is stored here and discountText in code; apply passes both back in the same
         * order.
         */
        public final boolean applied;
        public final String code;

        ShowPromoCodeDiscountCommand(boolean applied,String code) {
            super("showPromoCodeDiscount", AddToEndSingleStrategy.class);
            this.applied = applied;
            this.code = code;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPromoCodeDiscount(applied,code);
        }
    }

    /**
     * The seconds value is stored as a long in amount; the popup is delivered once and not shown
     * again on a later attach.
     */
    @Override
    public void showPromoCodePopup(String title, String afterText, long seconds) {
        ShowPromoCodePopupCommand command = new ShowPromoCodePopupCommand(title,afterText,seconds);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showPromoCodePopup(title,afterText,seconds);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPromoCodePopupCommand extends ViewCommand<BuyFlowView> {

        public final String title;
        public final String message;
        public final long amount;

        ShowPromoCodePopupCommand(String title,String message,long amount) {
            super("showPromoCodePopup", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.amount = amount;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showPromoCodePopup(title,message,amount);
        }
    }

    /**
     * The list is kept as passed and delivered once; while no view is attached it waits, then is
     * removed after its first replay.
     */
    @Override
    public void animateToNonAuthScreen(List<? extends a_2> items) {
        AnimateToNonAuthScreenCommand command = new AnimateToNonAuthScreenCommand(items);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.animateToNonAuthScreen(items);
        }

        viewCommands.afterApply(command);
    }

    public class AnimateToNonAuthScreenCommand extends ViewCommand<BuyFlowView> {

        public final List<? extends a_2> items;

        AnimateToNonAuthScreenCommand(List<? extends a_2> items) {
            super("animateToNonAuthScreen", OneExecutionStateStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.animateToNonAuthScreen(items);
        }
    }

    /**
     * The PaymentInfo object is stored by reference and handed to the view once under
     * OneExecutionStateStrategy.
     */
    @Override
    public void showCardAuthenticationException(PaymentInfo exception) {
        ShowCardAuthenticationExceptionCommand command = new ShowCardAuthenticationExceptionCommand(exception);
        viewCommands.beforeApply(command);

        if(hasNotView()) {
            return;
        }

        for (BuyFlowView view : views){
            view.showCardAuthenticationException(exception);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the PaymentInfo argument in a field named exception for the single replay.
     */
    public class ShowCardAuthenticationExceptionCommand extends ViewCommand<BuyFlowView> {

        public final PaymentInfo exception;

        ShowCardAuthenticationExceptionCommand(PaymentInfo exception) {
            super("showCardAuthenticationException", OneExecutionStateStrategy.class);
            this.exception = exception;
        }

        @Override
        public void apply(BuyFlowView mvpView) {
            mvpView.showCardAuthenticationException(exception);
        }
    }

}
