/*
 * Turns each PriceChangeView call into a Moxy command object so that price and error state survive
 * view detachment. Each interface method builds its command, lets the strategy update the saved
 * queue, calls every attached view directly, then runs afterApply. A view that attaches later gets
 * the queue replayed through each command's apply. All three commands use AddToEndSingleStrategy,
 * so the queue holds at most one of each, carrying the newest arguments.
 */
package ru.pelnorel.android.app.presentation.buyflow.pricechange;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PriceChangeViewState extends MvpViewState<PriceChangeView> implements PriceChangeView {

    /**
     * Saved form of showPrice; on replay, apply passes the stored string back to showPrice.
     */
    public class BindPreviousPriceCommand extends ViewCommand<PriceChangeView> {

        public final String previousPrice;

        BindPreviousPriceCommand(String previousPrice) {
            super("bindPreviousPrice", AddToEndSingleStrategy.class);
            this.previousPrice = previousPrice;
        }

        @Override
        public void apply(PriceChangeView mvpView) {
            mvpView.showPrice(this.previousPrice);
        }
    }

    public class BindNewPriceCommand extends ViewCommand<PriceChangeView> {

        public final String price;

        BindNewPriceCommand(String price) {
            super("bindNewPrice", AddToEndSingleStrategy.class);
            this.price = price;
        }

        @Override
        public void apply(PriceChangeView mvpView) {
            mvpView.showPriceUpdate(price);
        }
    }

    /**
     * Keeps all three error arguments so that a replayed view gets the same message, detail and
     * code that were passed to showPriceError.
     */
    public class ShowErrorCommand extends ViewCommand<PriceChangeView> {

        public final String message;
        public final String detail;
        public final int code;

        ShowErrorCommand(String message, String detail, int code) {
            super("showError", AddToEndSingleStrategy.class);
            this.message = message;
            this.detail = detail;
            this.code = code;
        }

        @Override
        public void apply(PriceChangeView mvpView) {
            mvpView.showPriceError(this.message, this.detail, this.code);
        }
    }

    /**
     * Calling showPrice twice, for example with "100" and then "120", leaves one
     * BindPreviousPriceCommand holding "120" in the queue.
     */
    @Override
    public void showPrice(String s) {
        BindPreviousPriceCommand command = new BindPreviousPriceCommand(s);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (PriceChangeView view : views) {
            view.showPrice(s);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPriceUpdate(String s) {
        BindNewPriceCommand command = new BindNewPriceCommand(s);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;
        for (PriceChangeView view : views) {
            view.showPriceUpdate(s);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPriceError(String m, String d, int i) {
        ShowErrorCommand command = new ShowErrorCommand(m, d, i);
        viewCommands.beforeApply(command);

        // Returning here skips afterApply; the command was already stored by beforeApply and is
        // replayed when a view attaches.
        if (hasNotView()) return;
        for (PriceChangeView view : views) {
            view.showPriceError(m, d, i);
        }
        viewCommands.afterApply(command);
    }
}
