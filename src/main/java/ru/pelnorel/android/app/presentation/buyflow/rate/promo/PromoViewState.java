/*
 * Records each call a presenter makes on a PromoView as a command and forwards it to every
 * attached view, so that a view attaching later gets the latest state replayed. Every public
 * method builds a command holding its arguments and queues it through the inherited beforeApply.
 * It then calls the same method on each attached view and finishes with afterApply. All six
 * command classes use AddToEndSingleStrategy, so the queue keeps at most one command of each
 * class: a newer call replaces the older one and moves to the end.
 */
package ru.pelnorel.android.app.presentation.buyflow.rate.promo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PromoViewState extends MvpViewState<PromoView> implements PromoView {

    // region == SHOW PROMO CODE ==================================================================
    @Override
    public void showPromoCode(String promoCode) {

        // The command is queued before the view check, so the call is remembered even when no view
        // is attached; calling showPromoCode with "A" and then "B" leaves only the "B" command
        // queued.
        ShowCurrentPromoCommand showCurrentPromoCommand = new ShowCurrentPromoCommand(promoCode);
        viewCommands.beforeApply(showCurrentPromoCommand);

        // With no view attached, the method stops after queuing, and the stored command is applied
        // when a view attaches. afterApply leaves AddToEndSingle commands in the queue, so replay
        // also happens on every later attach.
        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.showPromoCode(promoCode);
        }

        viewCommands.afterApply(showCurrentPromoCommand);
    }

    public class ShowCurrentPromoCommand extends ViewCommand<PromoView> {
        public final String promoCode;

        ShowCurrentPromoCommand(String promoCode) {
            // The tag string goes to the base class, but this strategy finds the command to
            // replace by its class, so each command class here has its own slot in the queue.
            super("showCurrentPromo", AddToEndSingleStrategy.class);
            this.promoCode = promoCode;
        }

        @Override
        public void apply(PromoView view) {
            view.showPromoCode(promoCode);
        }
    }
    // endregion

    // region == SET APPLY AVAILABLE ==============================================================
    @Override
    public void setApplyEnabled(boolean available) {

        SetApplyAvailableCommand setApplyAvailableCommand = new SetApplyAvailableCommand(available);
        viewCommands.beforeApply(setApplyAvailableCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.setApplyEnabled(available);
        }

        viewCommands.afterApply(setApplyAvailableCommand);
    }

    public class SetApplyAvailableCommand extends ViewCommand<PromoView> {
        public final boolean applyAvailable;

        SetApplyAvailableCommand(boolean applyAvailable) {
            super("setApplyAvailable", AddToEndSingleStrategy.class);
            this.applyAvailable = applyAvailable;
        }

        @Override
        public void apply(PromoView view) {
            view.setApplyEnabled(applyAvailable);
        }
    }
    // endregion

    // region == SHOW PROGRESS ====================================================================
    @Override
    public void setLoading(boolean inProgress) {

        // Loading state is replayed too: if setLoading(true) was the last call before the view
        // went away, a reattached view shows loading again until setLoading(false) replaces the
        // command.
        ShowProgressCommand showProgressCommand = new ShowProgressCommand(inProgress);
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.setLoading(inProgress);
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<PromoView> {
        public final boolean inProgress;

        ShowProgressCommand(boolean inProgress) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(PromoView view) {
            view.setLoading(inProgress);
        }
    }
    // endregion

    // region == SHOW ERROR =======================================================================
    @Override
    public void showErrorMessage(String message) {

        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    public class ShowErrorCommand extends ViewCommand<PromoView> {
        public final String message;

        ShowErrorCommand(String message) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PromoView view) {
            view.showErrorMessage(message);
        }
    }
    // endregion

    // region == HIDE ERROR =======================================================================
    @Override
    public void showPromoError() {

        // This command forwards showPromoError. Because its class differs from ShowErrorCommand, a
        // queued showErrorMessage stays in the queue, and both replay on reattach in the order
        // they were last called.
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        viewCommands.beforeApply(hideErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.showPromoError();
        }

        viewCommands.afterApply(hideErrorCommand);
    }

    public class HideErrorCommand extends ViewCommand<PromoView> {

        HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PromoView view) {
            view.showPromoError();
        }
    }
    // endregion

    // region == EXIT =============================================================================
    @Override
    public void showPromoSuccess() {

        // The showPromoSuccess command stays queued and is reapplied on each later attach; only
        // another showPromoSuccess call replaces it.
        ExitCommand exitCommand = new ExitCommand();
        viewCommands.beforeApply(exitCommand);

        if (hasNotView()) {
            return;
        }

        for (PromoView view : views) {
            view.showPromoSuccess();
        }

        viewCommands.afterApply(exitCommand);
    }

    public class ExitCommand extends ViewCommand<PromoView> {

        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PromoView view) {
            view.showPromoSuccess();
        }
    }
    // endregion
}
