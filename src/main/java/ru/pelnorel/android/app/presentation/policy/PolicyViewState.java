/*
 * Queues and forwards the policy list screen's calls, so each attached view receives them and
 * views attaching later get them replayed. Each method builds a command, lets the queue apply its
 * strategy, calls each attached view and then reports completion. With no view attached it stops
 * after the strategy step, so the command waits for replay. The list command keeps only its newest
 * instance, while the empty-state and hide-loading commands share the "error_tag" tag and replace
 * each other.
 */
package ru.pelnorel.android.app.presentation.policy;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public class PolicyViewState extends MvpViewState<PoliciesView> implements PoliciesView {

    @Override
    public void showPolicyList(List<PolicyItem> items) {
        UpdateItemsCommand command = new UpdateItemsCommand(items);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoliciesView view : views) {
            view.showPolicyList(items);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState(String title, String message, boolean emptyResult, int retryCallId) {
        // The emptyResult flag and retryCallId are stored unchanged in the command, so a replayed
        // empty state passes the view the same values as the live call.
        ShowErrorCommand command = new ShowErrorCommand(title, message, emptyResult, retryCallId);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoliciesView view : views) {
            view.showEmptyState(title, message, emptyResult, retryCallId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // This command shares "error_tag" with ShowErrorCommand, so hiding loading removes a
        // queued empty state from replay; a view attaching later gets hideLoading instead.
        ErrorTagCommand command = new ErrorTagCommand();
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PoliciesView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    public class ErrorTagCommand extends ViewCommand<PoliciesView> {

        ErrorTagCommand() {
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PoliciesView view) {
            view.hideLoading();
        }

    }

    public class UpdateItemsCommand extends ViewCommand<PoliciesView> {
        public final List<PolicyItem> items;

        UpdateItemsCommand(List<PolicyItem> items) {
            super("updateItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PoliciesView view) {
            view.showPolicyList(items);
        }

    }

    public class ShowErrorCommand extends ViewCommand<PoliciesView> {
        public final String title;
        public final String message;
        public final boolean emptyResult;
        public final int retryCallId;

        ShowErrorCommand(String title, String message, boolean emptyResult, int retryCallId) {
            super("error_tag", AddToEndSingleTagStrategy.class);
            this.title = title;
            this.message = message;
            this.emptyResult = emptyResult;
            this.retryCallId = retryCallId;
        }

        @Override
        public void apply(PoliciesView view) {
            view.showEmptyState(title, message, emptyResult, retryCallId);
        }

    }

}
