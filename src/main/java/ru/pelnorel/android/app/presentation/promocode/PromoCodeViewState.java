/*
 * Records the three text setters of the promo code view, forwards each call to the attached views
 * and queues it in the shared viewCommands so that a view attaching later is brought up to date.
 * Every command uses AddToEndSingleStrategy with its own tag. The queue therefore holds at most
 * one call per setter, the most recent one.
 */
package ru.pelnorel.android.app.presentation.promocode;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class PromoCodeViewState extends MvpViewState<PromoCodeView> implements PromoCodeView {
    @Override
    public void showExpiryDate(String date) {
        SetDateCommand command = new SetDateCommand(date);
        viewCommands.beforeApply(command);
        // If no view is attached the call stops here, but the command queued just above is applied
        // when a view attaches.
        if (hasNotView()) return;

        for (PromoCodeView view : views) {
            view.showExpiryDate(date);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setRawCode(String rawCode) {
        SetPromoCodeCommand command = new SetPromoCodeCommand(rawCode);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (PromoCodeView view : views) {
            view.setRawCode(rawCode);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setFormattedCode(String formattedCode) {
        // setFormattedCode is recorded as a SetDiscountCommand under the tag setDiscount; its
        // discount field holds the formatted code string.
        SetDiscountCommand command = new SetDiscountCommand(formattedCode);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (PromoCodeView view : views) {
            view.setFormattedCode(formattedCode);
        }
        viewCommands.afterApply(command);
    }

    public class SetDateCommand extends ViewCommand<PromoCodeView> {
        public final String date;

        SetDateCommand(String date) {
            super("setDate", AddToEndSingleStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(PromoCodeView mvpView) {
            ((PromoCodeView)mvpView).showExpiryDate(date);
        }
    }

    /**
     * Replays setRawCode with the stored string. A second setRawCode call before any view attaches
     * replaces this one in the queue.
     */
    public class SetPromoCodeCommand extends ViewCommand<PromoCodeView> {
        public final String promoCode;

        SetPromoCodeCommand(String promoCode) {
            super("setPromoCode", AddToEndSingleStrategy.class);
            this.promoCode = promoCode;
        }

        @Override
        public void apply(PromoCodeView mvpView) {
            ((PromoCodeView)mvpView).setRawCode(promoCode);
        }
    }

    public class SetDiscountCommand extends ViewCommand<PromoCodeView> {
        public final String discount;

        SetDiscountCommand(String discount) {
            super("setDiscount", AddToEndSingleStrategy.class);
            this.discount = discount;
        }

        @Override
        public void apply(PromoCodeView mvpView) {
            ((PromoCodeView)mvpView).setFormattedCode(discount);
        }
    }
}
