/*
 * Queues the personal-data screen's view calls as Moxy commands so that a view which attaches or
 * re-attaches is brought to the same state. Each interface method builds its command and passes it
 * to the queue's beforeApply. It returns early if no view is attached; otherwise it calls the same
 * method on every attached view and then afterApply. Most commands use AddToEndSingleStrategy,
 * which keeps only the newest command of each class, placed at the end of the queue. choosePayment
 * is the one call that reaches a view at most once.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PersonalDataViewState extends MvpViewState<PersonalDataView> implements PersonalDataView {
    @Override
    public void showData(List<PersonalDataItem> people, ContactDataItem contactDataItem, PaymentMethodItem paymentMethodItem) {
        // The command keeps the list reference it was given, not a copy, so any changes made to
        // that list after this call are what a later replay shows.
        ShowDataCommand showDataCommand = new ShowDataCommand(people, contactDataItem, paymentMethodItem);
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            // Returning here skips afterApply. For AddToEndSingleStrategy that changes nothing,
            // since the strategy does no work after apply; the queued command is simply replayed
            // when a view attaches.
            return;
        }

        for (PersonalDataView view : views) {
            view.showData(people, contactDataItem, paymentMethodItem);
        }

        viewCommands.afterApply(showDataCommand);
    }

    @Override
    public void updatePaddingBottom(boolean show) {
        // Only the latest flag survives: calling updatePaddingBottom(true) and then
        // updatePaddingBottom(false) leaves one command holding false, which is what a re-attached
        // view gets.
        UpdatePaddingBottomCommand updatePaddingBottomCommand = new UpdatePaddingBottomCommand(show);
        viewCommands.beforeApply(updatePaddingBottomCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.updatePaddingBottom(show);
        }

        viewCommands.afterApply(updatePaddingBottomCommand);
    }

    @Override
    public void clearFocus() {
        // ClearFocusCommand stays in the queue after it runs, so every re-attached view has
        // clearFocus() called again during the replay.
        ClearFocusCommand clearFocusCommand = new ClearFocusCommand();
        viewCommands.beforeApply(clearFocusCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.clearFocus();
        }

        viewCommands.afterApply(clearFocusCommand);
    }

    @Override
    public void prepareQuickList(List<QuickTraveller> travellers) {
        // Prepare and update are separate command classes, so both stay queued. A later view
        // receives each of them with the list it last held, in the order of their latest calls.
        PrepareQuickListCommand prepareQuickListCommand = new PrepareQuickListCommand(travellers);
        viewCommands.beforeApply(prepareQuickListCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.prepareQuickList(travellers);
        }

        viewCommands.afterApply(prepareQuickListCommand);
    }

    @Override
    public void updateQuickList(List<QuickTraveller> travellers) {
        UpdateQuickListCommand updateQuickListCommand = new UpdateQuickListCommand(travellers);
        viewCommands.beforeApply(updateQuickListCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.updateQuickList(travellers);
        }

        viewCommands.afterApply(updateQuickListCommand);
    }

    @Override
    public void collapseQuickList() {
        // Collapse has its own command class and does not replace the prepare or update commands.
        // A replay collapses the list after them only if collapse was called after them.
        CollapseQuickListCommand collapseQuickListCommand = new CollapseQuickListCommand();
        viewCommands.beforeApply(collapseQuickListCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.collapseQuickList();
        }

        viewCommands.afterApply(collapseQuickListCommand);
    }

    @Override
    public void fillFirstFreeFormWithTraveller(QuickTraveller quickTraveller) {
        // Only the newest FillFirstFreeFormCommand is kept: if two travellers are sent before a
        // view attaches, the replay fills a form with the second one only.
        FillFirstFreeFormCommand fillFirstFreeFormCommand = new FillFirstFreeFormCommand(quickTraveller);
        viewCommands.beforeApply(fillFirstFreeFormCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.fillFirstFreeFormWithTraveller(quickTraveller);
        }

        viewCommands.afterApply(fillFirstFreeFormCommand);
    }

    @Override
    public void clearFormById(String id) {
        // The queue keeps one ClearFormByIdCommand: clearing form "a" and then form "b" while
        // detached replays only the clear for "b".
        ClearFormByIdCommand clearFormByIdCommand = new ClearFormByIdCommand(id);
        viewCommands.beforeApply(clearFormByIdCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.clearFormById(id);
        }

        viewCommands.afterApply(clearFormByIdCommand);
    }

    @Override
    public void selectQuickTraveller(String id) {
        // Selecting and unselecting are different command classes and do not replace each other.
        // After selectQuickTraveller("a"), selectQuickTraveller("b") and
        // unselectQuickTraveller("a"), the queue holds the select for "b" and the unselect for
        // "a".
        SelectQuickTravellerCommand selectQuickTravellerCommand = new SelectQuickTravellerCommand(id);
        viewCommands.beforeApply(selectQuickTravellerCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.selectQuickTraveller(id);
        }

        viewCommands.afterApply(selectQuickTravellerCommand);
    }

    @Override
    public void unselectQuickTraveller(String id) {
        UnselectQuickTravellerCommand unselectQuickTravellerCommand = new UnselectQuickTravellerCommand(id);
        viewCommands.beforeApply(unselectQuickTravellerCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.unselectQuickTraveller(id);
        }

        viewCommands.afterApply(unselectQuickTravellerCommand);
    }

    @Override
    public void unlock() {
        // lock() and unlock() build commands of different classes, so a call to one does not
        // remove the other from the queue. Both stay, in the order of their latest calls, and a
        // replay runs them in that order.
        UnlockCommand unlockCommand = new UnlockCommand();
        viewCommands.beforeApply(unlockCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.unlock();
        }

        viewCommands.afterApply(unlockCommand);
    }

    @Override
    public void lock() {
        LockCommand lockCommand = new LockCommand();
        viewCommands.beforeApply(lockCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.lock();
        }

        viewCommands.afterApply(lockCommand);
    }

    @Override
    public void updatePaymentMethod(PaymentMethodItem paymentMethodItem) {
        // The payment method replayed here is the last one passed in. The one given to showData
        // stays in its ShowDataCommand, so a replay applies both, in the order of their latest
        // calls.
        UpdatePaymentMethodCommand updatePaymentMethodCommand = new UpdatePaymentMethodCommand(paymentMethodItem);
        viewCommands.beforeApply(updatePaymentMethodCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.updatePaymentMethod(paymentMethodItem);
        }

        viewCommands.afterApply(updatePaymentMethodCommand);
    }

    @Override
    public void choosePayment() {
        // Under OneExecutionStateStrategy, if no view is attached the command waits in the queue
        // and runs on the next attach. After it has reached the views, afterApply removes it, so
        // re-attaching does not open the choice again.
        ChoosePaymentCommand choosePaymentCommand = new ChoosePaymentCommand();
        viewCommands.beforeApply(choosePaymentCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.choosePayment();
        }

        viewCommands.afterApply(choosePaymentCommand);
    }

    @Override
    public void showPrivacyPolicy(boolean isShowPrivacyPolicy) {
        // The flag is stored in the command's accepted field and handed back unchanged on replay.
        // As with the other AddToEndSingleStrategy commands, only the last value is kept.
        ShowPrivacyPolicyCommand showPrivacyPolicyCommand = new ShowPrivacyPolicyCommand(isShowPrivacyPolicy);
        viewCommands.beforeApply(showPrivacyPolicyCommand);

        if (hasNotView()) {
            return;
        }

        for (PersonalDataView view : views) {
            view.showPrivacyPolicy(isShowPrivacyPolicy);
        }

        viewCommands.afterApply(showPrivacyPolicyCommand);
    }

    /**
     * The fields are named apart from the interface's parameters: people is held as travellers,
     * contactDataItem as contactData and paymentMethodItem as paymentMethod. apply passes them in
     * the original order.
     */
    public class ShowDataCommand extends ViewCommand<PersonalDataView> {
        public final List<PersonalDataItem> travellers;
        public final ContactDataItem contactData;
        public final PaymentMethodItem paymentMethod;

        ShowDataCommand(List<PersonalDataItem> travellers, ContactDataItem contactData, PaymentMethodItem paymentMethod) {
            super("showData", AddToEndSingleStrategy.class);
            this.travellers = travellers;
            this.contactData = contactData;
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.showData(travellers, contactData, paymentMethod);
        }
    }

    public class UpdatePaddingBottomCommand extends ViewCommand<PersonalDataView> {
        public final boolean bottomPadding;

        UpdatePaddingBottomCommand(boolean bottomPadding) {
            super("updatePersonalDataListPaddingBottom", AddToEndSingleStrategy.class);
            this.bottomPadding = bottomPadding;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.updatePaddingBottom(bottomPadding);
        }
    }

    public class ClearFocusCommand extends ViewCommand<PersonalDataView> {
        ClearFocusCommand() {
            super("clearFocus", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.clearFocus();
        }
    }

    public class PrepareQuickListCommand extends ViewCommand<PersonalDataView> {
        public final List<QuickTraveller> travellers;

        PrepareQuickListCommand(List<QuickTraveller> travellers) {
            super("prepareQuickList", AddToEndSingleStrategy.class);
            this.travellers = travellers;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.prepareQuickList(travellers);
        }
    }

    public class UpdateQuickListCommand extends ViewCommand<PersonalDataView> {
        public final List<QuickTraveller> travellers;

        UpdateQuickListCommand(List<QuickTraveller> travellers) {
            super("updateQuickList", AddToEndSingleStrategy.class);
            this.travellers = travellers;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.updateQuickList(travellers);
        }
    }

    public class CollapseQuickListCommand extends ViewCommand<PersonalDataView> {
        CollapseQuickListCommand() {
            super("collapseQuickList", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.collapseQuickList();
        }
    }

    public class FillFirstFreeFormCommand extends ViewCommand<PersonalDataView> {
        public final QuickTraveller traveller;

        /**
         * Holds the QuickTraveller reference itself, so a replay uses that object's state at
         * replay time.
         */
        FillFirstFreeFormCommand(QuickTraveller traveller) {
            super("fillFirstFreeFormWithTraveller", AddToEndSingleStrategy.class);
            this.traveller = traveller;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.fillFirstFreeFormWithTraveller(traveller);
        }
    }

    public class ClearFormByIdCommand extends ViewCommand<PersonalDataView> {
        public final String formId;

        ClearFormByIdCommand(String formId) {
            super("clearFormById", AddToEndSingleStrategy.class);
            this.formId = formId;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.clearFormById(formId);
        }
    }

    public class SelectQuickTravellerCommand extends ViewCommand<PersonalDataView> {
        public final String travellerId;

        SelectQuickTravellerCommand(String travellerId) {
            super("selectQuickTraveller", AddToEndSingleStrategy.class);
            this.travellerId = travellerId;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.selectQuickTraveller(travellerId);
        }
    }

    public class UnselectQuickTravellerCommand extends ViewCommand<PersonalDataView> {
        public final String travellerId;

        UnselectQuickTravellerCommand(String travellerId) {
            super("unselectQuickTraveller", AddToEndSingleStrategy.class);
            this.travellerId = travellerId;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.unselectQuickTraveller(travellerId);
        }
    }

    public class UnlockCommand extends ViewCommand<PersonalDataView> {
        UnlockCommand() {
            super("TAG_LOCK", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.unlock();
        }
    }

    /**
     * Uses the same tag string as UnlockCommand. AddToEndSingleStrategy matches on the command
     * class, not the tag, so the two commands are kept apart in the queue.
     */
    public class LockCommand extends ViewCommand<PersonalDataView> {
        LockCommand() {
            super("TAG_LOCK", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.lock();
        }
    }

    public class UpdatePaymentMethodCommand extends ViewCommand<PersonalDataView> {
        public final PaymentMethodItem paymentMethod;

        UpdatePaymentMethodCommand(PaymentMethodItem paymentMethod) {
            super("updatePaymentMethod", AddToEndSingleStrategy.class);
            this.paymentMethod = paymentMethod;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.updatePaymentMethod(paymentMethod);
        }
    }

    public class ChoosePaymentCommand extends ViewCommand<PersonalDataView> {
        ChoosePaymentCommand() {
            super("choosePayment", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.choosePayment();
        }
    }

    public class ShowPrivacyPolicyCommand extends ViewCommand<PersonalDataView> {
        public final boolean accepted;

        ShowPrivacyPolicyCommand(boolean accepted) {
            super("showPrivacyPolicy", AddToEndSingleStrategy.class);
            this.accepted = accepted;
        }

        @Override
        public void apply(PersonalDataView mvpView) {
            mvpView.showPrivacyPolicy(accepted);
        }
    }
}
