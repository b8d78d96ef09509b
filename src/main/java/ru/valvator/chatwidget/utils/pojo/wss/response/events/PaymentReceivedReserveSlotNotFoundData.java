/*
 * Handles a notice that a payment arrived but no reserved slot was found for it. If the result's
 * order id equals CallManager's reserve order, that order is cleared. When a widget activity is in
 * the foreground, an info dialog then starts with a localized message and an OK label. The work
 * runs on the thread that calls process, with no post to the context's Handler.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.dialog.InfoDialogActivity;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class PaymentReceivedReserveSlotNotFoundData extends BasicWssEvent implements WssEventHandler {

    /**
     * Typed Object so any JSON shape under arguments is accepted. Only result is read when
     * handling.
     */
    @Expose
    @SerializedName("arguments")
    public Object arguments;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("event_originator_id")
    public Integer eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    public class Result {

        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;

        @Expose
        @SerializedName("order_id")
        public String orderId;
    }

    @Override
    public void process(EventContext eventContext) {
        // Matching is by order id only; notificationId takes no part, and a null reserve order id
        // simply fails the equals check.
        if (result.orderId.equals(CallManager.getInstance().reserve.getOrderId())) {
            CallManager.getInstance().reserve.clearOrder();
            if (BaseWidgetActivity.isInForeground()) {
                InfoDialogActivity.startIfAllowed(eventContext.getContext(),
                        eventContext.getContext().getString(R.string.chatwidget_payment_recieved_reserve_not_found),
                        eventContext.getContext().getString(R.string.chatwidget_dialog_activity_ok));
            }
        }

    }
}
