/*
 * Moxy view state for the payment screen. Each PaymentView method wraps its arguments in a
 * ViewCommand and hands it to viewCommands, so the command's strategy can update the stored queue.
 * The call is then forwarded to every attached view. A newly attached view is replayed from that
 * queue, so the strategy chosen in each command constructor decides which past calls survive. Most
 * commands keep only the latest per command class. The error, button and expiration commands keep
 * the latest per tag. The card-details command is kept only until delivered.
 */
package ru.pelnorel.android.app.base;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PaymentViewState extends MvpViewState<PaymentView> implements PaymentView {

    @Override
    public void showVisaLayout() {
        ShowVisaVendorCommand command = new ShowVisaVendorCommand();
        // beforeApply runs the command's strategy against the stored queue first. Doing it before
        // the view check is what records the call even when no view is attached, so it can be
        // replayed later.
        viewCommands.beforeApply(command);

        // With no view attached the method stops right after queuing and afterApply is skipped, so
        // even a one-execution command stays queued until a view receives it on attach.
        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call directly; the queued command is not applied to these
        // views a second time here.
        for (PaymentView view : views) {
            view.showVisaLayout();
        }

        // afterApply gives the strategy a chance to drop the delivered command.
        // AddToEndSingleStrategy leaves it queued, so a later attach still replays the vendor
        // layout.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMastercardLayout() {
        ShowMcVendorCommand command = new ShowMcVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showMastercardLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMirLayout() {
        ShowMirVendorCommand command = new ShowMirVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showMirLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showUnionLayout() {
        ShowUnionVendorCommand command = new ShowUnionVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showUnionLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAmexLayout() {
        ShowAmExVendorCommand command = new ShowAmExVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showAmexLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showJcbLayout() {
        ShowJcbVendorCommand command = new ShowJcbVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showJcbLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setCvvLength(int maxLength) {
        // maxLength is copied into the command so a replay restores that exact value.
        // SetMaxCvvLengthCommand uses AddToEndSingleStrategy, so calling with 3 then 4 leaves one
        // queued command holding 4.
        PaymentViewState.SetMaxCvvLengthCommand command = new PaymentViewState.SetMaxCvvLengthCommand(maxLength);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.setCvvLength(maxLength);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setCvvFourDigits(boolean enabled) {
        // The flag is recorded as a SetCardNumberFormatCommand, whose apply calls setCvvFourDigits
        // with the same value; only the newest such command is kept.
        PaymentViewState.SetCardNumberFormatCommand command = new PaymentViewState.SetCardNumberFormatCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.setCvvFourDigits(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDefaultLayout() {
        ShowEmptyVendorCommand command = new ShowEmptyVendorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showDefaultLayout();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setSecurityCodeVisible(boolean visible) {
        // Recorded as a SetSaveCardCheckboxVisibleCommand; replay calls setSecurityCodeVisible
        // with the stored flag, and the newest call wins.
        PaymentViewState.SetSaveCardCheckboxVisibleCommand command = new PaymentViewState.SetSaveCardCheckboxVisibleCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.setSecurityCodeVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCardDetails(PaymentMethodCreateParams.Card card, String clientSecret, String email, String ref, boolean isDebug) {
        // All five arguments are kept in the command until a view has received it once; it is not
        // replayed to a reattached view.
        PaymentViewState.LaunchStripeFlowCommand command = new PaymentViewState.LaunchStripeFlowCommand(card, clientSecret, email, ref, isDebug);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showCardDetails(card, clientSecret, email, ref, isDebug);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCardIcons(List<PaymentIcon> cards) {
        // The command stores the list reference, not a copy, so a replay shows whatever the list
        // holds at that time; a new call replaces the queued one.
        PaymentViewState.ShowAvailableCardsCommand command = new PaymentViewState.ShowAvailableCardsCommand(cards);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showCardIcons(cards);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCardError() {
        // Queued under the tag error_tag, so repeated errors collapse to one queued entry and a
        // reattached view shows the error once.
        PaymentViewState.ShowErrorCommand command = new PaymentViewState.ShowErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showCardError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void enablePaymentButton() {
        // Enable and disable share the tag payment_button_enabled_tag, so the tag strategy keeps
        // only the newest of the two. Disable, enable, disable while detached leaves a single
        // DisablePaymentButtonCommand, and a reattached view ends with the button disabled.
        PaymentViewState.EnablePaymentButtonCommand command = new PaymentViewState.EnablePaymentButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.enablePaymentButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showExpirationError() {
        // Recorded as a HideExpirationDateErrorCommand, whose apply calls showExpirationError. It
        // shares error_expiration_date_tag with the command queued by hideExpirationError, so only
        // the latest of the two is replayed.
        PaymentViewState.HideExpirationDateErrorCommand command = new PaymentViewState.HideExpirationDateErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showExpirationError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideExpirationError() {
        // Recorded as a ShowExpirationDateErrorCommand, whose apply calls hideExpirationError; it
        // replaces any queued show command under the shared tag.
        PaymentViewState.ShowExpirationDateErrorCommand command = new PaymentViewState.ShowExpirationDateErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.hideExpirationError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void disablePaymentButton() {
        // Replaces any queued enable command through the shared button tag.
        PaymentViewState.DisablePaymentButtonCommand command = new PaymentViewState.DisablePaymentButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.disablePaymentButton();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Each vendor layout has its own command class, and AddToEndSingleStrategy removes only
     * earlier commands of the same class, so different vendors can sit in the queue together.
     * Visa, Mir, Visa leaves Mir then Visa, and replay runs them in that order, ending on the Visa
     * layout. The string passed to super is the command's tag.
     */
    public class ShowVisaVendorCommand extends ViewCommand<PaymentView> {

        ShowVisaVendorCommand() {
            super("showVisaVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showVisaLayout();
        }
    }

    public class ShowMcVendorCommand extends ViewCommand<PaymentView> {

        ShowMcVendorCommand() {
            super("showMCVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showMastercardLayout();
        }
    }

    public class ShowMirVendorCommand extends ViewCommand<PaymentView> {

        ShowMirVendorCommand() {
            super("showMirVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showMirLayout();
        }
    }

    public class ShowUnionVendorCommand extends ViewCommand<PaymentView> {

        ShowUnionVendorCommand() {
            super("showUnionVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showUnionLayout();
        }
    }

    public class ShowAmExVendorCommand extends ViewCommand<PaymentView> {

        ShowAmExVendorCommand() {
            super("showAmExVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showAmexLayout();
        }
    }

    public class ShowJcbVendorCommand extends ViewCommand<PaymentView> {

        ShowJcbVendorCommand() {
            super("showJCBVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showJcbLayout();
        }
    }

    /**
     * The default layout is yet another separate class, so vendor commands queued before it stay
     * and are replayed ahead of it.
     */
    public class ShowEmptyVendorCommand extends ViewCommand<PaymentView> {

        ShowEmptyVendorCommand() {
            super("showEmptyVendor", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showDefaultLayout();
        }
    }

    public class SetMaxCvvLengthCommand extends ViewCommand<PaymentView> {
        /**
         * Passed unchanged to setCvvLength on replay.
         */
        public final int maxLength;

        SetMaxCvvLengthCommand(int maxLength) {
            super("setMaxCvvLength", AddToEndSingleStrategy.class);
            this.maxLength = maxLength;
        }

        @Override
        public void apply(PaymentView view) {
            view.setCvvLength(maxLength);
        }
    }

    public class SetCardNumberFormatCommand extends ViewCommand<PaymentView> {
        /**
         * Passed to setCvvFourDigits on replay.
         */
        public final boolean enabled;

        SetCardNumberFormatCommand(boolean enabled) {
            super("setCardNumberFormat", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PaymentView view) {
            view.setCvvFourDigits(enabled);
        }
    }

    public class SetSaveCardCheckboxVisibleCommand extends ViewCommand<PaymentView> {
        /**
         * Passed to setSecurityCodeVisible on replay.
         */
        public final boolean visible;

        SetSaveCardCheckboxVisibleCommand(boolean visible) {
            super("setSaveCardCheckboxVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PaymentView view) {
            view.setSecurityCodeVisible(visible);
        }
    }

    /**
     * Holds the arguments of showCardDetails. The name field receives the clientSecret argument
     * and is passed back in the same position, so apply makes the identical call.
     */
    public class LaunchStripeFlowCommand extends ViewCommand<PaymentView> {
        public final PaymentMethodCreateParams.Card card;
        public final String name;
        public final String email;
        public final String ref;
        public final boolean isDebug;

        LaunchStripeFlowCommand(PaymentMethodCreateParams.Card card, String name, String email, String ref, boolean isDebug) {
            // OneExecutionStateStrategy adds this command without removing earlier ones, so two
            // calls made while detached are both delivered on attach, each exactly once.
            super("launchStripeFlow", OneExecutionStateStrategy.class);
            this.card = card;
            this.name = name;
            this.email = email;
            this.ref = ref;
            this.isDebug = isDebug;
        }

        @Override
        public void apply(PaymentView view) {
            view.showCardDetails(card, name, email, ref, isDebug);
        }
    }

    public class ShowAvailableCardsCommand extends ViewCommand<PaymentView> {
        public final List<PaymentIcon> cards;

        ShowAvailableCardsCommand(List<PaymentIcon> cards) {
            super("showAvailableCards", AddToEndSingleStrategy.class);
            this.cards = cards;
        }

        @Override
        public void apply(PaymentView view) {
            view.showCardIcons(cards);
        }
    }

    public class ShowErrorCommand extends ViewCommand<PaymentView> {

        ShowErrorCommand() {
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showCardError();
        }
    }

    /**
     * Built with the button tag it shares with DisablePaymentButtonCommand; giving either a
     * different tag would let both be replayed.
     */
    public class EnablePaymentButtonCommand extends ViewCommand<PaymentView> {

        EnablePaymentButtonCommand() {
            super("payment_button_enabled_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.enablePaymentButton();
        }
    }

    public class DisablePaymentButtonCommand extends ViewCommand<PaymentView> {

        DisablePaymentButtonCommand() {
            super("payment_button_enabled_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.disablePaymentButton();
        }
    }

    /**
     * Its apply calls showExpirationError; this is the command that showExpirationError queues, so
     * replay shows the error.
     */
    public class HideExpirationDateErrorCommand extends ViewCommand<PaymentView> {

        HideExpirationDateErrorCommand() {
            super("error_expiration_date_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.showExpirationError();
        }
    }

    /**
     * Its apply calls hideExpirationError, matching the hideExpirationError call that queues it.
     */
    public class ShowExpirationDateErrorCommand extends ViewCommand<PaymentView> {

        ShowExpirationDateErrorCommand() {
            super("error_expiration_date_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentView view) {
            view.hideExpirationError();
        }
    }
}
