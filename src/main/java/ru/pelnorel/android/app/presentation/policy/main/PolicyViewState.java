/*
 * Queues calls made on PolicyListView as Moxy view commands and passes them on to the attached
 * views, letting a view that attaches later be replayed the calls it missed. Every method repeats
 * one sequence. It creates a command carrying the arguments and lets viewCommands.beforeApply
 * apply that command's strategy to the stored queue. It stops if no view is attached; otherwise it
 * calls the same method on each attached view and then calls afterApply. The strategy named in
 * each command's constructor decides what is replayed. AddToEndSingleStrategy keeps only the
 * latest command of a class, AddToEndSingleTagStrategy keeps only the latest command with a given
 * tag, and OneExecutionStateStrategy drops a command once it has been delivered.
 */
package ru.pelnorel.android.app.presentation.policy.main;

import java.util.Iterator;
import java.util.List;

import com.items.adapter.AgeGroupItem;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.InsuranceContact;

public class PolicyViewState extends MvpViewState<PolicyListView> implements PolicyListView {


    @Override
    public void showOfflineMode(boolean isOffline) {
        // The command is queued through beforeApply before the attachment check, so an offline
        // flag set while no view is attached still reaches the next view that attaches.
        ShowOfflineModeCommand showOfflineModeCommand = new ShowOfflineModeCommand(isOffline);
        this.viewCommands.beforeApply(showOfflineModeCommand);
        if (this.hasNotView()) {
            return;
        }
        // The raw Iterator yields Object, so each attached view is cast back to PolicyListView
        // before the call is forwarded.
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showOfflineMode(isOffline);
        }

        // Under AddToEndSingleStrategy, afterApply leaves the command queued, so the latest flag
        // is replayed to each later view. For example, showOfflineMode(true) followed by
        // showOfflineMode(false) leaves only the false command.
        this.viewCommands.afterApply(showOfflineModeCommand);
    }


    public class ShowOfflineModeCommand extends ViewCommand<PolicyListView> {
        public final boolean isOffline;

        ShowOfflineModeCommand(boolean isOffline) {
            super("showOfflineMode", AddToEndSingleStrategy.class);
            this.isOffline = isOffline;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showOfflineMode(isOffline);
        }
    }


    @Override
    public void showError(String errorMessage, String confirmBtnText, int errorCode) {
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorMessage, confirmBtnText, errorCode);
        this.viewCommands.beforeApply(showErrorCommand);
        // The early return skips afterApply, so a OneExecutionStateStrategy command such as this
        // error stays queued while no view is attached. It is applied to the next view that
        // attaches and then removed.
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showError(errorMessage, confirmBtnText, errorCode);
        }

        // Here afterApply removes the command, so an error already shown to the attached views is
        // not shown again to a view that attaches later.
        this.viewCommands.afterApply(showErrorCommand);
    }


    public class ShowErrorCommand extends ViewCommand<PolicyListView> {
        public final String errorMessage;
        public final String confirmBtnText;
        public final int errorCode;

        ShowErrorCommand(String errorMessage, String confirmBtnText, int errorCode) {
            // Each showError call adds its own entry rather than replacing an earlier one. Two
            // errors raised while no view is attached are both delivered, in order, when a view
            // attaches.
            super("showError", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
            this.confirmBtnText = confirmBtnText;
            this.errorCode = errorCode;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showError(this.errorMessage, this.confirmBtnText, this.errorCode);
        }
    }

    @Override
    public void showProgress(boolean isLoading) {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand(isLoading);
        this.viewCommands.beforeApply(showProgressCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showProgress(isLoading);
        }

        this.viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PolicyListView> {
        public final boolean inProgress;

        ShowProgressCommand(boolean inProgress) {
            // Progress uses OneExecutionStateStrategy. Once showProgress(true) reaches an attached
            // view it is removed, so a view attaching afterwards is not sent that state. While no
            // view is attached, showProgress(true) and showProgress(false) both stay queued and
            // are applied in that order.
            super("showProgress", OneExecutionStateStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showProgress(this.inProgress);
        }
    }

    @Override
    public void showProlongWarningPopup(String title, String message) {
        ShowProlongWarningPopupCommand showProlongWarningPopupCommand = new ShowProlongWarningPopupCommand(title, message);
        this.viewCommands.beforeApply(showProlongWarningPopupCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showProlongWarningPopup(title, message);
        }

        this.viewCommands.afterApply(showProlongWarningPopupCommand);
    }

    public class ShowProlongWarningPopupCommand extends ViewCommand<PolicyListView> {
        public final String title;
        public final String message;

        ShowProlongWarningPopupCommand(String title, String message) {
            // The popup is delivered once: it stays queued only until a view has received it and
            // is not replayed to later views.
            super("showProlongWarningPopup", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showProlongWarningPopup(this.title, this.message);
        }
    }


    @Override
    public void removePasswordSetItem() {
        RemovePasswordSetItemCommand removePasswordSetItemCommand = new RemovePasswordSetItemCommand();
        this.viewCommands.beforeApply(removePasswordSetItemCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.removePasswordSetItem();
        }

        this.viewCommands.afterApply(removePasswordSetItemCommand);
    }

    /**
     * Like RemoveTempPolicyCommand, it carries no data, is applied once and is then dropped from
     * the queue.
     */
    public class RemovePasswordSetItemCommand extends ViewCommand<PolicyListView> {
        RemovePasswordSetItemCommand() {
            super("removePasswordSetItem", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.removePasswordSetItem();
        }
    }

    @Override
    public void removeTempPolicy() {
        RemoveTempPolicyCommand removeTempPolicyCommand = new RemoveTempPolicyCommand();
        this.viewCommands.beforeApply(removeTempPolicyCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.removeTempPolicy();
        }

        this.viewCommands.afterApply(removeTempPolicyCommand);
    }

    public class RemoveTempPolicyCommand extends ViewCommand<PolicyListView> {
        RemoveTempPolicyCommand() {
            super("removeTempPolicy", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.removeTempPolicy();
        }
    }

    @Override
    public void showOptions(List<? extends AgeGroupItem> options) {
        // The command keeps the very list reference passed to showOptions, so any change made to
        // that list afterwards is what a later view sees on replay.
        ShowOptionsCommand showOptionsCommand = new ShowOptionsCommand(options);
        this.viewCommands.beforeApply(showOptionsCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showOptions(options);
        }

        this.viewCommands.afterApply(showOptionsCommand);
    }

    public class ShowOptionsCommand extends ViewCommand<PolicyListView> {
        public final List<? extends AgeGroupItem> options;

        ShowOptionsCommand(List<? extends AgeGroupItem> options) {
            // Only the latest options list survives in the queue; an earlier ShowOptionsCommand is
            // removed when a new one arrives.
            super("showOptions", AddToEndSingleStrategy.class);
            this.options = options;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showOptions(this.options);
        }
    }

    @Override
    public void showAvailablePolicies(List<? extends AgeGroupItem> policies) {
        ShowAvailablePoliciesCommand showAvailablePoliciesCommand = new ShowAvailablePoliciesCommand(policies);
        this.viewCommands.beforeApply(showAvailablePoliciesCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showAvailablePolicies(policies);
        }

        this.viewCommands.afterApply(showAvailablePoliciesCommand);

    }

    public class ShowAvailablePoliciesCommand extends ViewCommand<PolicyListView> {
        public final List<? extends AgeGroupItem> policies;

        ShowAvailablePoliciesCommand(List<? extends AgeGroupItem> policies) {
            super("showAvailablePolicies", AddToEndSingleStrategy.class);
            // showOptions, showAvailablePolicies and showPolicy each have their own command class.
            // The strategy therefore keeps the latest list for each of the three separately, and a
            // new available-policies list does not remove a queued policy or options list.
            this.policies = policies;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showAvailablePolicies(this.policies);
        }
    }

    @Override
    public void showPolicy(List<? extends AgeGroupItem> policies) {
        ShowPolicyCommand showPolicyCommand = new ShowPolicyCommand(policies);
        this.viewCommands.beforeApply(showPolicyCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showPolicy(policies);
        }

        this.viewCommands.afterApply(showPolicyCommand);
    }

    public class ShowPolicyCommand extends ViewCommand<PolicyListView> {
        public final List<? extends AgeGroupItem> policies;

        ShowPolicyCommand(List<? extends AgeGroupItem> policies) {
            // Replay passes the stored list reference back to showPolicy unchanged, the same
            // reference given in the original call.
            super("showPolicy", AddToEndSingleStrategy.class);
            this.policies = policies;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicy(this.policies);
        }
    }

    @Override
    public void openPoliciesDrawer() {
        OpenPoliciesDrawerCommand openPoliciesDrawerCommand = new OpenPoliciesDrawerCommand();
        this.viewCommands.beforeApply(openPoliciesDrawerCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.openPoliciesDrawer();
        }

        this.viewCommands.afterApply(openPoliciesDrawerCommand);
    }

    public class OpenPoliciesDrawerCommand extends ViewCommand<PolicyListView> {
        OpenPoliciesDrawerCommand() {
            // Opening the drawer is a one-time action; a view that attaches after it was delivered
            // does not open the drawer again.
            super("openPoliciesDrawer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.openPoliciesDrawer();
        }
    }

    @Override
    public void openAuthDrawer() {
        OpenAuthDrawerCommand openAuthDrawerCommand = new OpenAuthDrawerCommand();
        this.viewCommands.beforeApply(openAuthDrawerCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.openAuthDrawer();
        }

        this.viewCommands.afterApply(openAuthDrawerCommand);
    }

    public class OpenAuthDrawerCommand extends ViewCommand<PolicyListView> {
        OpenAuthDrawerCommand() {
            super("openAuthDrawer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.openAuthDrawer();
        }
    }

    @Override
    public void hidePoliciesDrawer() {
        // Queues a command tagged show_policies_drawer, the same tag ShowPoliciesDrawerCommand
        // uses, so it replaces whichever of the two was queued before.
        ShowPoliciesDrawerSingleCommand showPoliciesDrawerSingleCommand = new ShowPoliciesDrawerSingleCommand();
        this.viewCommands.beforeApply(showPoliciesDrawerSingleCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.hidePoliciesDrawer();
        }

        this.viewCommands.afterApply(showPoliciesDrawerSingleCommand);
    }

    /**
     * apply calls hidePoliciesDrawer. AddToEndSingleTagStrategy matches by tag, not class: after
     * showPoliciesDrawer() and then hidePoliciesDrawer(), the queue holds only this command, so a
     * later view is told to hide the drawer.
     */
    public class ShowPoliciesDrawerSingleCommand extends ViewCommand<PolicyListView> {
        ShowPoliciesDrawerSingleCommand() {
            super("show_policies_drawer", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hidePoliciesDrawer();
        }
    }

    @Override
    public void showPoliciesDrawer() {
        ShowPoliciesDrawerCommand showPoliciesDrawerCommand = new ShowPoliciesDrawerCommand();
        this.viewCommands.beforeApply(showPoliciesDrawerCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showPoliciesDrawer();
        }

        this.viewCommands.afterApply(showPoliciesDrawerCommand);
    }

    public class ShowPoliciesDrawerCommand extends ViewCommand<PolicyListView> {
        ShowPoliciesDrawerCommand() {
            // Shares its tag with ShowPoliciesDrawerSingleCommand, so only the most recent show or
            // hide call on the drawer is kept for replay.
            super("show_policies_drawer", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPoliciesDrawer();
        }
    }

    @Override
    public void showEmail(String policyTitle) {
        // The policyTitle argument is stored in the command's email field and passed back to
        // showEmail unchanged on replay.
        ShowEmailCommand showEmailCommand = new ShowEmailCommand(policyTitle);
        this.viewCommands.beforeApply(showEmailCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showEmail(policyTitle);
        }

        this.viewCommands.afterApply(showEmailCommand);
    }

    public class ShowEmailCommand extends ViewCommand<PolicyListView> {
        public final String email;

        ShowEmailCommand(String email) {
            super("showEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showEmail(this.email);
        }
    }

    @Override
    public void showMedData() {
        ShowMedDataCommand showMedDataCommand = new ShowMedDataCommand();
        this.viewCommands.beforeApply(showMedDataCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.showMedData();
        }

        this.viewCommands.afterApply(showMedDataCommand);
    }

    public class ShowMedDataCommand extends ViewCommand<PolicyListView> {
        ShowMedDataCommand() {
            // showMedData and hideMedData both use the tag show_med_data, so the queue holds at
            // most one of them. hideMedData() after showMedData() leaves only the hide command for
            // a later view.
            super("show_med_data", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showMedData();
        }
    }


    @Override
    public void hideMedData() {
        HideMedDataCommand hideMedDataCommand = new HideMedDataCommand();
        this.viewCommands.beforeApply(hideMedDataCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.hideMedData();
        }

        this.viewCommands.afterApply(hideMedDataCommand);
    }

    public class HideMedDataCommand extends ViewCommand<PolicyListView> {
        HideMedDataCommand() {
            // Reuses the show_med_data tag on purpose of the pairing above; changing either tag
            // would let both commands be replayed, in queue order.
            super("show_med_data", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hideMedData();
        }
    }

    @Override
    public void hidePaymentCardItem() {
        HidePaymentCardItemCommand hidePaymentCardItemCommand = new HidePaymentCardItemCommand();
        this.viewCommands.beforeApply(hidePaymentCardItemCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.hidePaymentCardItem();
        }

        this.viewCommands.afterApply(hidePaymentCardItemCommand);
    }

    public class HidePaymentCardItemCommand extends ViewCommand<PolicyListView> {
        HidePaymentCardItemCommand() {
            // Takes no arguments and stays queued, so every view that attaches later is told again
            // to hide the payment card item.
            super("hidePaymentCardItem", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hidePaymentCardItem();
        }
    }

    @Override
    public void hideRateServiceOption() {
        HideRateServiceOptionCommand hideRateServiceOptionCommand = new HideRateServiceOptionCommand();
        this.viewCommands.beforeApply(hideRateServiceOptionCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.hideRateServiceOption();
        }

        this.viewCommands.afterApply(hideRateServiceOptionCommand);
    }

    public class HideRateServiceOptionCommand extends ViewCommand<PolicyListView> {
        HideRateServiceOptionCommand() {
            // Like the payment card command, it is kept for replay; repeated calls leave a single
            // queued command.
            super("hideRateServiceOption", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hideRateServiceOption();
        }
    }

    @Override
    public void chooseContact(List<InsuranceContact> insuranceContacts) {
        // The contact list is stored by reference and delivered once; if no view is attached, it
        // waits in the queue for the next one.
        ChooseContactCommand chooseContactCommand = new ChooseContactCommand(insuranceContacts);
        this.viewCommands.beforeApply(chooseContactCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.chooseContact(insuranceContacts);
        }

        this.viewCommands.afterApply(chooseContactCommand);
    }

    public class ChooseContactCommand extends ViewCommand<PolicyListView> {
        public final List<InsuranceContact> contacts;

        ChooseContactCommand(List<InsuranceContact> contacts) {
            // Unlike the list commands above, each call adds its own entry, so two calls made
            // without a view attached both reach the next view, in order.
            super("chooseContact", OneExecutionStateStrategy.class);
            this.contacts = contacts;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.chooseContact(this.contacts);
        }
    }

    @Override
    public void startOnlineCall() {
        // The call is delivered exactly once to the views attached at that moment. If none is
        // attached, it waits and runs on the next attach, and it is never repeated for later
        // views.
        StartOnlineCallCommand startOnlineCallCommand = new StartOnlineCallCommand();
        this.viewCommands.beforeApply(startOnlineCallCommand);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();

        while (iterator.hasNext()) {
            PolicyListView view = (PolicyListView) iterator.next();
            view.startOnlineCall();
        }

        this.viewCommands.afterApply(startOnlineCallCommand);
    }

    public class StartOnlineCallCommand extends ViewCommand<PolicyListView> {
        StartOnlineCallCommand() {
            // OneExecutionStateStrategy removes this command in afterApply, which only runs when
            // at least one view was attached when the call was made.
            super("startOnlineCall", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.startOnlineCall();
        }
    }
}
