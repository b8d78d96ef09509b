/*
 * Handles a new offer on a consultation request. Inside a Runnable posted to the context's
 * Handler, it refreshes the request named in arguments. If that is the consultation CallManager
 * tracks, it also appends a chat item for this event and tells a new CallKeepAlive to switch to
 * the offered request id from result. Separately, and without waiting for the posted work, a
 * foreground widget shows a chat invitation for the same request.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class RequestOfferCreateData extends BasicWssEvent implements WssEventHandler {

    /**
     * Holds the offering doctor and the original request id; only requestId is read when handling
     * the event.
     */
    public class Arguments {

            public class Doctor {

                public Doctor() {}

                @Expose
                @SerializedName("id")
                public String id;

                @Expose
                @SerializedName("name")
                public String name;
            }

            public Arguments() {}

            @Expose
            @SerializedName("doctor")
            public Doctor doctor;

            @Expose
            @SerializedName("request_id")
            public String requestId;
    }

    /**
     * Carries the id of the offer's own request, which the keep-alive switches to.
     */
    public class Result {

        public Result() { }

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
                // The refresh comes first and runs for every offer, whether or not its request is
                // the tracked one.
                CallManager.getInstance().refreshRequest(arguments.requestId);
                // обновляем свой статус если уведомление об входе консультанта касается нас
                if (arguments.requestId.equals(CallManager.getInstance().consult.getRequestId())) {
                    // Reached only when arguments.requestId equals the tracked id; a null tracked
                    // id fails that check. The chat item wraps this whole event.
                    CallManager.getInstance().consult.addChatItem(new ChatItem(RequestOfferCreateData.this));

                    /** и помечаем, что сместимся на выбранного человека */
                    CallKeepAlive keepAlive = new CallKeepAlive(eventContext.getContext());
                    // The switch target is result.offerRequestId, not the request id from
                    // arguments that was just matched.
                    keepAlive.switchToOffer(result.offerRequestId);
                }
            }
        });

        // Checked immediately on the calling thread rather than in the posted Runnable, and
        // regardless of the request match, so a foreground user is invited for any offer received.
        if (BaseWidgetActivity.isInForeground())
        {
            // Passes the localized invite text and the request id from arguments; the last
            // argument is null.
            ChatInvitationActivity.show(
                    eventContext.getContext(),
                    eventContext.getContext().getString(R.string.chatwidget_dialog_chat_invite_new_message),
                    arguments.requestId,
                    null
                );
        }
    }

}
