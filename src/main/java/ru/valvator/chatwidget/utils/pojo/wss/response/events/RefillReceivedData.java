/*
 * Handles a refill event. It posts to the context's Handler, compares the result's order id with
 * CallManager's pending reserve order, and clears that order on a match. No UI step follows. The
 * arguments are kept as a raw Object, and the originator id and timestamp are bound but not
 * consulted.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class RefillReceivedData extends BasicWssEvent implements WssEventHandler {

    @Expose
    @SerializedName("arguments")
    public Object arguments;

    @Expose
    @SerializedName("result")
    private RefillReceivedResult result;

    @Expose
    @SerializedName("event_originator_id")
    public Integer eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    public class RefillReceivedResult {

        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;

        @Expose
        @SerializedName("order_id")
        public String orderId;

    }

    @Override
    public void process(final EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the order id decides the match; notificationId is parsed but plays no part,
                // and a null pending order id fails equals.
                if (result.orderId.equals(CallManager.getInstance().reserve.getOrderId())) {
                    CallManager.getInstance().reserve.clearOrder();
                }
            }
        });
    }
}
