/*
 * Handles a laboratory order creation event. On the handler's thread, it removes the pending
 * request named in arguments. If that request is the one open in the chat, it appends a chat item
 * and passes the order id to CallKeepAlive.notifyOrder. This event never shows a dialog, whether
 * or not a widget activity is in the foreground.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class CreateLaboratoryOrderData extends BasicWssEvent implements WssEventHandler {

    @Expose
    @SerializedName("arguments")
    public Arguments arguments;

    @Expose
    @SerializedName("result")
    public Result result;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Typed as Integer here, while the other events in this package read the originator id as a
     * String.
     */
    @Expose
    @SerializedName("event_originator_id")
    public Integer eventOriginatorId;

    public CreateLaboratoryOrderData() {
    }

    @Override
    public void process(final EventContext processor) {
        processor.handler().post(new Runnable() {
            @Override
            public void run() {
                CallManager.instance().removeRequest(arguments.requestId);

                // Calling equals on the event's id means a null current request id simply fails to
                // match, with no separate null check.
                if (arguments.requestId.equals(CallManager.instance().chat.getCurrentRequestId())) {
                    CallManager.instance().chat.addChatItem(new ChatItem(CreateLaboratoryOrderData.this));
                    // The order id is reported only for the open chat's request. Events for other
                    // requests only remove the pending request.
                    new CallKeepAlive(processor.context()).notifyOrder(result.orderId);
                }
            }
        });
    }

    public class Result {

        @Expose
        @SerializedName("order_id")
        public String orderId;

        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;

    }

    public class Arguments {

        @Expose
        @SerializedName("request_id")
        public String requestId;

    }

}
