/*
 * Handles a conclusion event in which both the removal and the match use arguments.requestId. The
 * event_originator_id is passed to the invitation dialog where ConclusionData passes a doctor id.
 * Request removal and the chat update are posted to the handler. On a match, the chat item is
 * added and the conclusion id is reported through CallKeepAlive.notifyConclusion. The dialog is
 * shown synchronously, and only when a widget activity is in the foreground.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ConclusionNewData extends BasicWssEvent implements WssEventHandler {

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
     * Private because process reads it only as the last argument of the invitation dialog.
     */
    @Expose
    @SerializedName("event_originator_id")
    private String eventOriginatorId;

    public ConclusionNewData() {
    }

    @Override
    public void process(final EventContext processor) {
        processor.handler().post(new Runnable() {
            @Override
            public void run() {
                CallManager.instance().removeRequest(arguments.requestId);

                String currentRequestId = CallManager.instance().chat.getCurrentRequestId();
                // The same arguments.requestId drives the removal and this match, so result is
                // read only after the match succeeds.
                if (currentRequestId != null &&
                        currentRequestId.equals(arguments.requestId)) {
                    CallManager.instance().chat.addChatItem(new ChatItem(ConclusionNewData.this));
                    // A new CallKeepAlive is built from the context for each matching event. It
                    // receives the conclusion id, which in this event shape is a String.
                    new CallKeepAlive(processor.context()).notifyConclusion(result.conclusionId);
                }
            }
        });

        if (!BaseWidgetActivity.isForeground()) {
            return;
        }

        // The invitation names the request from arguments and the event originator instead of a
        // doctor id from result.
        ChatInvitationActivity.show(processor.context(),
                processor.context().getString(R.string.chatwidget_dialog_chat_invite_conclusion),
                arguments.requestId,
                eventOriginatorId);
    }

    public class Result {

        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;

        /**
         * This is the only Result field process reads, and only on a matching request.
         */
        @Expose
        @SerializedName("conclusion_id")
        public String conclusionId;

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
