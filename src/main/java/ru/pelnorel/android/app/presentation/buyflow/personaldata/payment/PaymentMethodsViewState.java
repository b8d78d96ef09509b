/*
 * Records the payment-method list pushed by a presenter as a replayable Moxy command and forwards
 * it to every attached PaymentMethodsView. The command uses AddToEndSingleStrategy, so only the
 * newest list is kept, and a view that attaches later or is recreated receives just that one list.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata.payment;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.pelnorel.android.app.presentation.prolong.pay.PaymentMethodItem;

public class PaymentMethodsViewState extends MvpViewState<PaymentMethodsView> implements PaymentMethodsView {

    @Override
    public void showMethods(List<PaymentMethodItem> items) {
        ShowMethodsCommand command = new ShowMethodsCommand(items);
        viewCommands.beforeApply(command);

        // With no view attached the method returns before afterApply, which leaves the command in
        // the saved queue for replay on the next attach.
        if (hasNotView()) return;
        for (PaymentMethodsView view : views) {
            view.showMethods(items);
        }
        viewCommands.afterApply(command);
    }

    public class ShowMethodsCommand extends ViewCommand<PaymentMethodsView> {

        public final List<PaymentMethodItem> methods;

        ShowMethodsCommand(List<PaymentMethodItem> methods) {
            super("showMethods", AddToEndSingleStrategy.class);
            this.methods = methods;
        }

        @Override
        public void apply(PaymentMethodsView mvpView) {
            mvpView.showMethods(this.methods);
        }
    }
}
