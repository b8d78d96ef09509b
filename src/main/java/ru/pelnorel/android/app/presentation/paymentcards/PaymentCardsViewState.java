/*
 * Queues and forwards the card-deletion screen's calls, so each attached view gets them and a view
 * that attaches later has them replayed. Each method wraps its arguments in a command and runs the
 * queue's strategy step. It then delivers the call to every attached view and signals completion;
 * with no view attached it returns after the strategy step, leaving the command queued. All three
 * commands use AddToEndSingleStrategy, which keeps only the latest command of each class, so a
 * replay can deliver progress, error and deletion together in queue order.
 */
package ru.pelnorel.android.app.presentation.paymentcards;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PaymentCardsViewState extends MvpViewState<DeletePaymentCardView> implements DeletePaymentCardView {

    @Override
    public void showDeleteProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (DeletePaymentCardView view : views) {
            view.showDeleteProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String title, String message) {
        ShowErrorCommand command = new ShowErrorCommand(title, message);
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (DeletePaymentCardView view : views) {
            view.showError(title, message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onCardDeleted() {
        // The deletion result stays queued like the other commands, so a view that attaches after
        // the card was deleted still receives onCardDeleted.
        ExitCommand command = new ExitCommand();
        viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (DeletePaymentCardView view : views) {
            view.onCardDeleted();
        }
        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<DeletePaymentCardView> {

        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DeletePaymentCardView view) {
            view.showDeleteProgress();
        }

    }

    public class ShowErrorCommand extends ViewCommand<DeletePaymentCardView> {
        public final String title;
        public final String message;

        ShowErrorCommand(String title, String message) {
            super("showError", AddToEndSingleStrategy.class);
            this.title = title;
            this.message = message;
        }

        @Override
        public void apply(DeletePaymentCardView view) {
            view.showError(title, message);
        }

    }

    public class ExitCommand extends ViewCommand<DeletePaymentCardView> {

        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DeletePaymentCardView view) {
            view.onCardDeleted();
        }

    }

}
