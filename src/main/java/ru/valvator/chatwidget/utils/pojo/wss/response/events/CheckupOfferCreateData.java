/*
 * Websocket event announcing a new checkup purchase offer. On the handler thread it marks the
 * request updated. For the request open in the chat session it also adds an offer chat item and
 * asks CallKeepAlive to load the offer by its id. Independently, it may show a new-message
 * invitation for that request.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class CheckupOfferCreateData extends BasicWssEvent implements WssEventHandler {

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
        processor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Every request id is marked updated, before the check below; the update event
                // never marks one.
                CallManager.getInstance().markRequestUpdated(arguments.requestId);

                // equals is called on the event's id, so a null current request id simply fails
                // the test.
                if (arguments.requestId.equals(CallManager.getInstance().chatSession.getCurrentRequestId())) {

                    CallManager.getInstance().chatSession.addChatItem(new ChatItem(CheckupOfferCreateData.this));

                    final CallKeepAlive callKeepAlive = new CallKeepAlive(processor.getContext());
                    // Loading uses result.offerBuyCheckupId; notificationId is not read here.
                    callKeepAlive.loadCheckupOffer(result.offerBuyCheckupId);
                }
            }
        });

        // The invitation is shown for any request id, not only the open one.
        if (BaseWidgetActivity.canShowDialog()) {
            ChatInvitationActivity.show(processor.getContext(),
                    processor.getContext().getString(R.string.chatwidget_dialog_chat_invite_new_message), arguments.requestId, null);
        }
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
        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;
    }
}
