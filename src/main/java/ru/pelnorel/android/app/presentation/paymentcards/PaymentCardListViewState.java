/*
 * Records and forwards calls made on a payment card list view, so each attached view receives them
 * and a view that attaches later gets them replayed. Each view method wraps its arguments in a
 * command and lets the Moxy command queue apply that command's strategy. It then calls the same
 * method on each attached view and reports completion to the queue. With no view attached it
 * returns after the strategy step, leaving the command queued. The error placeholder and the
 * stub-hiding command share the tag "error_tag", so only the latest of the two is kept.
 */
package ru.pelnorel.android.app.presentation.paymentcards;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PaymentCardListViewState extends MvpViewState<PaymentCardListView> implements PaymentCardListView {

    @Override
    public void showErrorPlaceholder(String title, String message, boolean showRetry, int retryCallId) {
        // The command goes to the queue before the view check, so the placeholder survives while
        // no view is attached. With AddToEndSingleTagStrategy it replaces any queued command
        // tagged "error_tag", including a pending hideStub.
        ShowErrorCommand command = new ShowErrorCommand(title, message, showRetry, retryCallId);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the queue keeps the command and applies it when a
        // view attaches.
        if (this.hasNotView()) {
            return;
        }
        for (PaymentCardListView view : views) {
            view.showErrorPlaceholder(title, message, showRetry, retryCallId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideStub() {
        // Shares the "error_tag" tag with ShowErrorCommand, so hiding the stub drops a queued
        // error placeholder from replay, and a later error drops this command in turn.
        ErrorTagCommand command = new ErrorTagCommand();
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaymentCardListView view : views) {
            view.hideStub();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPaymentCards(List<PaymentCardItem> items) {
        UpdateItemsCommand command = new UpdateItemsCommand(items);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaymentCardListView view : views) {
            view.showPaymentCards(items);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showCardDeleted(String message) {
        // OneExecutionStateStrategy keeps this message queued only until it has been delivered
        // once, so a view attaching afterwards does not show it again; with no view attached it
        // waits and is shown on the next attach.
        ShowDeletionConfirmationDialogCommand command = new ShowDeletionConfirmationDialogCommand(message);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (PaymentCardListView view : views) {
            view.showCardDeleted(message);
        }
        viewCommands.afterApply(command);
    }

    public class ErrorTagCommand extends ViewCommand<PaymentCardListView> {

        ErrorTagCommand() {
            super("error_tag", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PaymentCardListView view) {
            view.hideStub();
        }

    }

    public class UpdateItemsCommand extends ViewCommand<PaymentCardListView> {
        public final List<PaymentCardItem> items;

        UpdateItemsCommand(List<PaymentCardItem> items) {
            // AddToEndSingleStrategy removes any earlier UpdateItemsCommand, so a replay delivers
            // only the newest list.
            super("updateItems", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(PaymentCardListView view) {
            view.showPaymentCards(items);
        }

    }

    public class ShowDeletionConfirmationDialogCommand extends ViewCommand<PaymentCardListView> {
        public final String message;

        ShowDeletionConfirmationDialogCommand(String message) {
            super("showDeletionConfirmationDialog", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PaymentCardListView view) {
            view.showCardDeleted(message);
        }

    }

    public class ShowErrorCommand extends ViewCommand<PaymentCardListView> {
        public final String title;
        public final String message;
        public final boolean showRetry;
        public final int retryCallId;

        ShowErrorCommand(String title, String message, boolean showRetry, int retryCallId) {
            super("error_tag", AddToEndSingleTagStrategy.class);
            this.title = title;
            this.message = message;
            this.showRetry = showRetry;
            this.retryCallId = retryCallId;
        }

        @Override
        public void apply(PaymentCardListView view) {
            view.showErrorPlaceholder(title, message, showRetry, retryCallId);
        }

    }

}
