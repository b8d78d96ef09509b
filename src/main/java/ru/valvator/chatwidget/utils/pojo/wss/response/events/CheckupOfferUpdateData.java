/*
 * Websocket event for a changed checkup offer. On the handler thread, when its request is the one
 * open in the chat session, CallKeepAlive reloads the offer by its id.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class CheckupOfferUpdateData extends BasicWssEvent implements WssEventHandler {

    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("arguments")
    public Arguments arguments;
    @Expose
    @SerializedName("result")
    public Result result;
    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    @Override
    public void process(final EventContext processor) {
        // Unlike the create event, this marks nothing updated, adds no chat item and shows no
        // dialog.
        processor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // equals is called on the event's id, so a null current request id simply fails
                // the test.
                if (arguments.requestId.equals(CallManager.getInstance().chatSession.getCurrentRequestId())) {
                    final CallKeepAlive callKeepAlive = new CallKeepAlive(processor.getContext());
                    callKeepAlive.loadCheckupOffer(result.offerBuyCheckupId);
                }
            }
        });
    }

    public class Arguments {
        @Expose
        @SerializedName("request_id")
        public String requestId;
    }

    public class Result {
        @Expose
        @SerializedName("offer_buy_checkup_id")
        public String offerBuyCheckupId;
        /**
         * Parsed but not read by this handler.
         */
        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;
    }
}
