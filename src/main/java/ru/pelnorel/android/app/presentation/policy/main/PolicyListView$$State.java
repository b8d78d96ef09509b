/*
 * Stands between the presenter and its PolicyListView views, recording each call so it can be
 * replayed. Every method wraps its arguments in a matching ViewCommand and hands it to
 * viewCommands.beforeApply, which queues it and drops older entries as the command's strategy
 * says. Only if a view is attached does the method call the same method on each view in views and
 * then report back through afterApply. The command queue is the state all methods share: whatever
 * is left in it is replayed to a view that attaches later. The strategy and tag passed in each
 * command constructor decide which calls survive in the queue and for how long.
 */
package ru.pelnorel.android.app.presentation.policy.main;

import com.d.a.a_2;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import ru.pelnorel.android.app.entity.InsuranceContact;

/**
 * Moxy view state for PolicyListView: each call is kept as a command and replayed to a view that attaches
 * later, as its strategy says.
 */
public class PolicyListView$$State extends MvpViewState<PolicyListView> implements PolicyListView {
    @Override
    public void showPoliciesDrawer() {
        // The command is built even when no view is attached, because the queue has to hold it for
        // later replay.
        ShowPoliciesDrawerCommand command = new ShowPoliciesDrawerCommand();
        // beforeApply runs before any view is called so the queue already reflects this call; with
        // the shared drawer tag it also drops a queued hide-drawer command.
        viewCommands.beforeApply(command);

        // With no view attached the method stops here: the command stays queued for the next view
        // that attaches, and afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        // Each attached view gets the call directly; the queued command object is not applied
        // here.
        for (PolicyListView view : views) {
            view.showPoliciesDrawer();
        }

        // afterApply lets the strategy tidy the queue now that the views have the call; under the
        // tag strategy nothing is removed, so the command stays for replay.
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPoliciesDrawer. It shares its tag with HidePoliciesDrawerCommand, so the queue
     * holds at most one of the two, the newer one.
     */
    public class ShowPoliciesDrawerCommand extends ViewCommand<PolicyListView> {

        ShowPoliciesDrawerCommand() {
            // The first argument is the tag; AddToEndSingleTagStrategy removes any queued command
            // with the same tag, so a view attaching later sees only the last drawer state.
            super("show_policies_drawer", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPoliciesDrawer();
        }
    }

    @Override
    public void showPolicyTitle(String policyNumber) {
        // policyNumber is passed through unchanged, so a null number reaches the views as null.
        ShowPolicyTitleCommand command = new ShowPolicyTitleCommand(policyNumber);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showPolicyTitle(policyNumber);
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy keeps only the newest ShowPolicyTitleCommand: after titles A then B,
     * a view that attaches later is replayed only B.
     */
    public class ShowPolicyTitleCommand extends ViewCommand<PolicyListView> {
        public final String policyNumber;

        ShowPolicyTitleCommand(String policyNumber) {
            super("showPolicyTitle", AddToEndSingleStrategy.class);
            this.policyNumber = policyNumber;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicyTitle(policyNumber);
        }
    }

    @Override
    public void showMessage(String title, String message) {
        ShowMessageCommand command = new ShowMessageCommand(title, message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showMessage(title, message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot message: with a view attached, afterApply removes it from the queue at once; with
     * none attached, it waits, reaches the first view that attaches, and is then removed.
     */
    public class ShowMessageCommand extends ViewCommand<PolicyListView> {
        public final String title;
        public final String message;

        ShowMessageCommand(String title, String message) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showMessage(title, message);
        }
    }

    @Override
    public void showDialog(String title, String message, int requestCode) {
        ShowDialogCommand command = new ShowDialogCommand(title, message, requestCode);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showDialog(title, message, requestCode);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Same one-shot strategy as ShowMessageCommand, so two dialogs requested while no view is
     * attached are both kept and both replayed, in call order.
     */
    public class ShowDialogCommand extends ViewCommand<PolicyListView> {
        public final String title;
        public final String message;
        public final int requestCode;

        ShowDialogCommand(String title, String message, int requestCode) {
            super("showDialog", OneExecutionStateStrategy.class);
            this.title = title;
            this.message = message;
            this.requestCode = requestCode;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showDialog(title, message, requestCode);
        }
    }

    @Override
    public void showPolicyItems(List<? extends com.d.a.a_2> items) {
        ShowPolicyItemsCommand command = new ShowPolicyItemsCommand(items);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showPolicyItems(items);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the caller's list itself, not a copy, so changes made to that list after the call also
     * show on replay.
     */
    public class ShowPolicyItemsCommand extends ViewCommand<PolicyListView> {
        public final List<? extends com.d.a.a_2> items;

        ShowPolicyItemsCommand(List<? extends com.d.a.a_2> items) {
            // Only the newest item list is kept; an earlier ShowPolicyItemsCommand is removed from
            // the queue when a new one arrives.
            super("showPolicyItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicyItems(items);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        SetRefreshingCommand command = new SetRefreshingCommand(refreshing);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.setRefreshing(refreshing);
        }

        viewCommands.afterApply(command);
    }

    /**
     * setRefreshing(true) sent while no view is attached is delivered once to the next view that
     * attaches and then dropped; a view attaching after that gets no refreshing state from here.
     */
    public class SetRefreshingCommand extends ViewCommand<PolicyListView> {
        public final boolean refreshing;

        SetRefreshingCommand(boolean refreshing) {
            super("setRefreshing", OneExecutionStateStrategy.class);
            this.refreshing = refreshing;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.setRefreshing(refreshing);
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot: once a view has hidden its progress, the command leaves the queue and is not
     * replayed.
     */
    public class HideProgressCommand extends ViewCommand<PolicyListView> {

        HideProgressCommand() {
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hidePoliciesDrawer() {
        HidePoliciesDrawerCommand command = new HidePoliciesDrawerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.hidePoliciesDrawer();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Uses the tag show_policies_drawer, the same as ShowPoliciesDrawerCommand: after show then
     * hide only the hide is queued, so a new view starts with the drawer hidden.
     */
    public class HidePoliciesDrawerCommand extends ViewCommand<PolicyListView> {

        HidePoliciesDrawerCommand() {
            super("show_policies_drawer", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hidePoliciesDrawer();
        }
    }

    @Override
    public void appendPolicies(List<? extends com.d.a.a_2> policies) {
        AppendPoliciesCommand command = new AppendPoliciesCommand(policies);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.appendPolicies(policies);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the caller's batch list as given; replay hands the same list object to the view.
     */
    public class AppendPoliciesCommand extends ViewCommand<PolicyListView> {
        public final List<? extends com.d.a.a_2> policies;

        AppendPoliciesCommand(List<? extends com.d.a.a_2> policies) {
            // AddToEndSingleStrategy matches by command class, so each append replaces the last
            // queued AppendPoliciesCommand: after batches A then B, a view attaching later is
            // replayed only B.
            super("appendPolicies", AddToEndSingleStrategy.class);
            this.policies = policies;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.appendPolicies(policies);
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        SetEmptyStateCommand command = new SetEmptyStateCommand(isEmpty);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.setEmptyState(isEmpty);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept for replay, the latest call only, so a newly attached view learns whether the list was
     * last marked empty or not.
     */
    public class SetEmptyStateCommand extends ViewCommand<PolicyListView> {
        public final boolean isEmpty;

        SetEmptyStateCommand(boolean isEmpty) {
            super("setEmptyState", AddToEndSingleStrategy.class);
            this.isEmpty = isEmpty;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.setEmptyState(isEmpty);
        }
    }

    @Override
    public void showEmptyState() {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Unlike SetEmptyStateCommand this one is one-shot: after it has reached a view it is gone
     * from the queue.
     */
    public class ShowEmptyStateCommand extends ViewCommand<PolicyListView> {

        ShowEmptyStateCommand() {
            super("showEmptyState", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showEmptyState();
        }
    }

    @Override
    public void showPolicies(List<? extends com.d.a.a_2> policies) {
        ShowPoliciesCommand command = new ShowPoliciesCommand(policies);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showPolicies(policies);
        }

        viewCommands.afterApply(command);
    }

    /**
     * ShowPoliciesCommand and AppendPoliciesCommand are different classes, so each keeps its own
     * latest entry; showPolicies(P) then appendPolicies(Q) replays P then Q, in queue order.
     */
    public class ShowPoliciesCommand extends ViewCommand<PolicyListView> {
        public final List<? extends com.d.a.a_2> policies;

        ShowPoliciesCommand(List<? extends com.d.a.a_2> policies) {
            super("showPolicies", AddToEndSingleStrategy.class);
            this.policies = policies;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicies(policies);
        }
    }

    @Override
    public void showDoctors(List<InsuranceContact> doctorsOnline) {
        ShowDoctorsCommand command = new ShowDoctorsCommand(doctorsOnline);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showDoctors(doctorsOnline);
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot: a view attaching after the doctors list has been delivered does not get it again.
     */
    public class ShowDoctorsCommand extends ViewCommand<PolicyListView> {
        public final List<InsuranceContact> doctorsOnline;

        ShowDoctorsCommand(List<InsuranceContact> doctorsOnline) {
            super("showDoctors", OneExecutionStateStrategy.class);
            this.doctorsOnline = doctorsOnline;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showDoctors(doctorsOnline);
        }
    }

    @Override
    public void showNoPolicies() {
        ShowNoPoliciesCommand command = new ShowNoPoliciesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showNoPolicies();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot: the no-policies call reaches views once and then leaves the queue.
     */
    public class ShowNoPoliciesCommand extends ViewCommand<PolicyListView> {

        ShowNoPoliciesCommand() {
            super("showNoPolicies", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showNoPolicies();
        }
    }

    @Override
    public void showLoadingIndicator() {
        ShowLoadingIndicatorCommand command = new ShowLoadingIndicatorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showLoadingIndicator();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Show and hide are separate one-shot classes, so while no view is attached both are queued in
     * call order: show then hide replays both and ends hidden.
     */
    public class ShowLoadingIndicatorCommand extends ViewCommand<PolicyListView> {

        ShowLoadingIndicatorCommand() {
            super("showLoadingIndicator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showLoadingIndicator();
        }
    }

    @Override
    public void hideLoadingIndicator() {
        HideLoadingIndicatorCommand command = new HideLoadingIndicatorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.hideLoadingIndicator();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replayed after any queued ShowLoadingIndicatorCommand that came before it, so the last call
     * made decides the final indicator state.
     */
    public class HideLoadingIndicatorCommand extends ViewCommand<PolicyListView> {

        HideLoadingIndicatorCommand() {
            super("hideLoadingIndicator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hideLoadingIndicator();
        }
    }

    @Override
    public void showAddPolicy() {
        ShowAddPolicyCommand command = new ShowAddPolicyCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showAddPolicy();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept in the queue, newest only, so every view that attaches later shows the add-policy
     * element again.
     */
    public class ShowAddPolicyCommand extends ViewCommand<PolicyListView> {

        ShowAddPolicyCommand() {
            super("showAddPolicy", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showAddPolicy();
        }
    }

    @Override
    public void showMedData() {
        ShowMedDataCommand command = new ShowMedDataCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showMedData();
        }

        viewCommands.afterApply(command);
    }

    public class ShowMedDataCommand extends ViewCommand<PolicyListView> {

        ShowMedDataCommand() {
            // Shares the tag show_med_data with HideMedDataCommand, so the queue holds only
            // whichever of the two was called last.
            super("show_med_data", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showMedData();
        }
    }

    @Override
    public void hideMedData() {
        HideMedDataCommand command = new HideMedDataCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.hideMedData();
        }

        viewCommands.afterApply(command);
    }

    public class HideMedDataCommand extends ViewCommand<PolicyListView> {

        HideMedDataCommand() {
            // Same tag as ShowMedDataCommand: after show then hide, a view attaching later is
            // replayed only the hide.
            super("show_med_data", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.hideMedData();
        }
    }

    @Override
    public void updateMenu() {
        UpdateMenuCommand command = new UpdateMenuCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.updateMenu();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Kept in the queue, newest only, so each view that attaches later is asked to update its menu
     * once on replay.
     */
    public class UpdateMenuCommand extends ViewCommand<PolicyListView> {

        UpdateMenuCommand() {
            super("updateMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.updateMenu();
        }
    }

    @Override
    public void showPolicyDetails(String policyNumber, String period) {
        ShowPolicyDetailsCommand command = new ShowPolicyDetailsCommand(policyNumber, period);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showPolicyDetails(policyNumber, period);
        }

        viewCommands.afterApply(command);
    }

    public class ShowPolicyDetailsCommand extends ViewCommand<PolicyListView> {
        public final String policyNumber;
        public final String period;

        ShowPolicyDetailsCommand(String policyNumber, String period) {
            // One-shot: number and period reach views once; a view attaching after delivery is not
            // shown the details again.
            super("showPolicyDetails", OneExecutionStateStrategy.class);
            this.policyNumber = policyNumber;
            this.period = period;
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicyDetails(policyNumber, period);
        }
    }

    @Override
    public void showPolicyNotice() {
        ShowPolicyNoticeCommand command = new ShowPolicyNoticeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PolicyListView view : views) {
            view.showPolicyNotice();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPolicyNoticeCommand extends ViewCommand<PolicyListView> {

        ShowPolicyNoticeCommand() {
            // Kept in the queue, newest only, so the notice is shown again to each view that
            // attaches later.
            super("showPolicyNotice", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PolicyListView mvpView) {
            mvpView.showPolicyNotice();
        }
    }
}
