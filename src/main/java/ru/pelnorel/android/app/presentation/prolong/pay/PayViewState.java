/*
 * Records calls made on the prolong payment view and delivers them to each attached view. It also
 * keeps them in the shared viewCommands queue so that a view attaching later receives them again.
 * Each method wraps its arguments in an inner command and hands it to the queue before the no-view
 * check, then confirms the delivery afterwards. Loading state, the payment method list and the
 * promo code are kept as their latest value. The item refresh and the add-card request are
 * one-execution commands, dropped once delivered.
 */
package ru.pelnorel.android.app.presentation.prolong.pay;

import java.util.List;

import com.d.a.a_2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class PayViewState extends MvpViewState<ProlongPaymentView> implements ProlongPaymentView {
    @Override
    public void setLoading(boolean loading) {
        ShowProgressCommand command = new ShowProgressCommand(loading);
        viewCommands.beforeApply(command);
        // With no view attached the method returns before afterApply. A latest-value command such
        // as this loading flag is still queued and is applied when a view attaches.
        if (hasNotView()) return;

        for (ProlongPaymentView view : views) {
            view.setLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPaymentMethods(List<? extends a_2> methods) {
        ShowMethodsCommand command = new ShowMethodsCommand(methods);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProlongPaymentView view : views) {
            view.showPaymentMethods(methods);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void notifyItemChanged(int position) {
        // A position refresh is one-execution and does not replace earlier commands with the same
        // tag. If it is called for positions 2 and then 5 while no view is attached, both stay
        // queued in that order and each is applied once on attach.
        InvalidateItemCommand command = new InvalidateItemCommand(position);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProlongPaymentView view : views) {
            view.notifyItemChanged(position);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showAddCard() {
        // showAddCard is queued as a ShowEnterPromoDialogCommand with the one-execution strategy,
        // so the request is delivered once and not repeated when the view is recreated.
        ShowEnterPromoDialogCommand command = new ShowEnterPromoDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProlongPaymentView view : views) {
            view.showAddCard();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPromoCode(String promo) {
        DisplayPromoCommand command = new DisplayPromoCommand(promo);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (ProlongPaymentView view : views) {
            view.showPromoCode(promo);
        }
        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<ProlongPaymentView> {
        /**
         * Holds the loading argument of setLoading for replay.
         */
        public final boolean visible;
        ShowProgressCommand(boolean visible) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ProlongPaymentView mvpView) {
            ((ProlongPaymentView) mvpView).setLoading(visible);
        }
    }

    public class ShowMethodsCommand extends ViewCommand<ProlongPaymentView>
    {
        public final List<? extends a_2> methods;

        ShowMethodsCommand(List<? extends a_2> methods) {
            super("showMethods", AddToEndSingleStrategy.class);
            this.methods = methods;
        }

        @Override
        public void apply(ProlongPaymentView mvpView) {
            ((ProlongPaymentView)mvpView).showPaymentMethods(methods);
        }
    }

    public class InvalidateItemCommand extends ViewCommand<ProlongPaymentView> {
        public final int position;

        InvalidateItemCommand(int position) {
            super("invalidateItem", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ProlongPaymentView mvpView) {
            ((ProlongPaymentView)mvpView).notifyItemChanged(position);
        }
    }

    public class ShowEnterPromoDialogCommand extends ViewCommand<ProlongPaymentView> {

        ShowEnterPromoDialogCommand() {
            super("showEnterPromoDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProlongPaymentView mvpView) {
            ((ProlongPaymentView)mvpView).showAddCard();
        }
    }

    /**
     * Keeps only the latest promo code under the tag displayPromo, so a reattached view shows the
     * most recent code passed to showPromoCode.
     */
    public class DisplayPromoCommand extends ViewCommand<ProlongPaymentView> {
        public final String promo;

        DisplayPromoCommand(String promo) {
            super("displayPromo", AddToEndSingleStrategy.class);
            this.promo = promo;
        }

        @Override
        public void apply(ProlongPaymentView mvpView) {
            ((ProlongPaymentView)mvpView).showPromoCode(promo);
        }
    }
}
