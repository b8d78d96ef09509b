/*
 * Routes the payment screen's three view calls through a Moxy command queue. Each call is wrapped
 * in a command object and passed to the queue's beforeApply. If views are attached, the same
 * method is then called on each view, and afterApply closes the step. The queue decides, from each
 * command's strategy, what a view attaching later is given; this class only builds the commands
 * and calls the views.
 */
package ru.pelnorel.android.app.presentation.buyflow.payment;

import com.stripe.android.paymentsheet.PaymentSheet;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * View state that records every PaymentView call as a command, so a view that attaches later, or
 * re-attaches, gets the call replayed; the payment sheet launch reaches a view once only. Each
 * method queues its command first and then delivers it to the views that are attached now.
 */
public class PaymentViewState extends MvpViewState<PaymentView> implements PaymentView {
    @Override
    public void openPaymentUrl(String successUrl, String url) {
        LoadUrlCommand loadUrlCommand = new LoadUrlCommand(successUrl, url);
        // Queued before the view check so that the call is not lost when no view is attached.
        // Under AddToEndSingleStrategy an earlier LoadUrlCommand is removed, so only the newest
        // one is replayed.
        viewCommands.beforeApply(loadUrlCommand);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.openPaymentUrl(successUrl, url);
        }

        viewCommands.afterApply(loadUrlCommand);
    }

    @Override
    public void close() {
        ExitCommand exitCommand = new ExitCommand();
        viewCommands.beforeApply(exitCommand);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.close();
        }

        viewCommands.afterApply(exitCommand);
    }

    @Override
    public void showPaymentSheet(String customerId, String keyId, PaymentSheet.CustomerConfiguration customerConfig) {
        LaunchStripeFlowCommand launchStripeFlowCommand = new LaunchStripeFlowCommand(customerId, keyId, customerConfig);
        // With no view attached the method returns before afterApply. Under
        // OneExecutionStateStrategy the command therefore stays queued and the sheet is shown on
        // the next attach. Once afterApply runs, the command is removed and is not replayed again.
        viewCommands.beforeApply(launchStripeFlowCommand);

        if (hasNotView()) {
            return;
        }

        for (PaymentView view : views) {
            view.showPaymentSheet(customerId, keyId, customerConfig);
        }

        viewCommands.afterApply(launchStripeFlowCommand);
    }

    /**
     * The constructor's first parameter is stored in url and receives successUrl; the second goes
     * into data and receives url. apply passes them back in that same order.
     */
    public class LoadUrlCommand extends ViewCommand<PaymentView> {
        public final String url;
        public final String data;

        LoadUrlCommand(String url, String data) {
            super("loadUrl", AddToEndSingleStrategy.class);
            this.url = url;
            this.data = data;
        }

        @Override
        public void apply(PaymentView mvpView) {
            mvpView.openPaymentUrl(url, data);
        }
    }

    /**
     * Under AddToEndSingleStrategy this command stays queued after it runs, so a view that
     * re-attaches is given close() again.
     */
    public class ExitCommand extends ViewCommand<PaymentView> {
        ExitCommand() {
            super("exit", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PaymentView mvpView) {
            mvpView.close();
        }
    }

    public class LaunchStripeFlowCommand extends ViewCommand<PaymentView> {
        public final String customerId;
        public final String clientSecret;
        public final PaymentSheet.CustomerConfiguration customerConfiguration;

        LaunchStripeFlowCommand(String customerId, String clientSecret, PaymentSheet.CustomerConfiguration customerConfiguration) {
            super("launchStripeFlow", OneExecutionStateStrategy.class);
            this.customerId = customerId;
            this.clientSecret = clientSecret;
            this.customerConfiguration = customerConfiguration;
        }

        @Override
        public void apply(PaymentView mvpView) {
            mvpView.showPaymentSheet(customerId, clientSecret, customerConfiguration);
        }
    }
}
