/*
 * Handles a conclusion event from the websocket. Gson fills the exposed fields from the JSON keys,
 * and then process is called with an EventContext. The request removal and the chat append are
 * posted to the context's handler. The invitation dialog is shown directly on the calling thread,
 * and only while a widget activity is in the foreground. The request named in arguments is always
 * removed, but a chat item is added only when the open chat's request id equals the result's
 * request id.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ConclusionData extends BasicWssEvent implements WssEventHandler {

    /**
     * The pending request is removed by this object's requestId, not by the one in result.
     */
    @Expose
    @SerializedName("arguments")
    private ConclusionArguments arguments;

    @Expose
    @SerializedName("result")
    public ConclusionResult result;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    public ConclusionData() {
    }

    @Override
    public void process(EventContext eventContext) {
        // The posted work runs later on the handler's thread, so the dialog call below does not
        // wait for the removal or the chat append.
        eventContext.handler().post(new Runnable() {
            @Override
            public void run() {
                CallManager.instance().removeRequest(arguments.requestId);

                String currentRequestId = CallManager.instance().chat.getCurrentRequestId();
                // The null check comes first because no chat may be open. The match uses
                // result.requestId, while the removal above uses arguments.requestId.
                if (currentRequestId != null &&
                        currentRequestId.equals(result.requestId)) {
                    // The whole event object is passed to ChatItem rather than selected fields.
                    CallManager.instance().chat.addChatItem(new ChatItem(ConclusionData.this));
                }
            }
        });

        // With no widget activity in the foreground, the event only updates chat state and no
        // dialog is raised.
        if (!BaseWidgetActivity.isForeground()) {
            return;
        }

        ChatInvitationActivity.show(eventContext.context(),
                eventContext.context().getString(R.string.chatwidget_dialog_chat_invite_conclusion),
                result.requestId,
                result.doctorId);
    }

    /**
     * Of these fields, process reads only requestId and doctorId.
     */
    public static class ConclusionResult {

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("conclusion")
        public String conclusion;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("conclusion_id")
        public Integer conclusionId;

        @Expose
        @SerializedName("timestamp")
        public String timestamp;

        @Expose
        @SerializedName("hostname")
        public String hostname;

    }

    public static class ConclusionArguments {

        @Expose
        @SerializedName("conclusion")
        public String conclusion;

        @Expose
        @SerializedName("conversation_id")
        public String conversationId;

        @Expose
        @SerializedName("request_id")
        public String requestId;

    }

}
