/*
 * Handles an offer update. On the context's Handler, when the request id in arguments is the
 * consultation CallManager tracks, a new CallKeepAlive is told to switch to the offered request id
 * from result. Unlike offer creation, it adds no chat item, triggers no refresh and shows no
 * invitation.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class RequestOfferUpdateData extends BasicWssEvent implements WssEventHandler {

    public class Arguments {

            public Arguments() {}

            @Expose
            @SerializedName("request_id")
            public String requestId;
    }

    public class Result {

        public Result() { }

        /**
         * The id of the request being switched to, passed straight to switchToOffer.
         */
        @Expose
        @SerializedName("offer_request_id")
        public String offerRequestId;
    }

    @Expose
    @SerializedName("arguments")
    public Arguments arguments;

    @Expose
    @SerializedName("result")
    public Result result;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Override
    public void process(final EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                /** и помечаем, что сместимся на выбранного человека */
                if (arguments.requestId.equals(CallManager.getInstance().consult.getRequestId())) {
                    // Reached only when arguments.requestId equals the tracked id; a null tracked
                    // id fails that check. A fresh CallKeepAlive is built for each matching
                    // update.
                    CallKeepAlive keepAlive = new CallKeepAlive(eventContext.getContext());
                    // As with offer creation, the target comes from result, not from arguments.
                    keepAlive.switchToOffer(result.offerRequestId);
                }
            }
        });
    }

}
