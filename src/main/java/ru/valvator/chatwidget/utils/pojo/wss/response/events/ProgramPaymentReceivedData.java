/*
 * Binds only the order id from a program-payment event's result. On the context's Handler, it
 * clears CallManager's pending reserve order when that id matches, with no screen or broadcast
 * involved.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ProgramPaymentReceivedData extends BasicWssEvent implements WssEventHandler {

    /**
     * Private holder for the result object; order_id is the only value bound from it, and other
     * keys in the JSON are ignored.
     */
    private class ProgramPaymentReceivedResult {

        @Expose
        @SerializedName("order_id")
        public String orderId;
    }

    @Expose
    @SerializedName("result")
    private ProgramPaymentReceivedResult result;

    @Override
    public void process(final EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.orderId.equals(CallManager.getInstance().reserve.getOrderId())) {
                    CallManager.getInstance().reserve.clearOrder();
                }
            }
        });
    }
}
