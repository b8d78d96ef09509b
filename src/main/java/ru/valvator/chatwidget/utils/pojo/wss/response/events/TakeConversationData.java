/*
 * Handles the websocket event sent when a conversation is taken. If the event's guid differs from
 * `CallMode.CURRENT_GUID`, the conversation was taken by another session. In that case `process`
 * clears the chat's conversation and sends a local broadcast so listeners can react. It then posts
 * work to the handler that adds the event to the chat when its request id is the current one. The
 * clearing and broadcast happen synchronously, before the posted chat update runs.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.CallMode;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;

public class TakeConversationData implements WssEventHandler {

    /**
     * Action of the local broadcast built by `sendTakeCallIntent`.
     */
    public static final String INTENT_TAKE_CONVERSATION = "ru.valvator.chatwidget.filter.ws.take_conversation";
    /**
     * Action broadcast when the guid in the event belongs to a different session; receivers filter
     * on this string.
     */
    public static final String INTENT_CONVERSATION_TAKEN_ELSEWHERE = "ru.valvator.chatwidget.filter.ws.conversation_taken_elsewhere";

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Private because only `process` reads it, for the guid comparison.
     */
    @SerializedName("arguments")
    @Expose
    private TakeConversationArguments arguments;

    /**
     * Connection details of the taken conversation; `process` reads only `requestId` from it.
     */
    @SerializedName("result")
    @Expose
    public TakeConversationResult result;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("event_originator_id")
    @Expose
    public String eventOriginatorId;

    /**
     * The guid identifies the session that took the conversation; `conversation_id` is parsed but
     * not read here.
     */
    private class TakeConversationArguments {
        @SerializedName("guid")
        @Expose
        public String guid;

        @SerializedName("conversation_id")
        @Expose
        public String conversationId;
    }

    /**
     * Session, token and transport fields describe how to connect to the taken conversation,
     * alongside the request and doctor identifiers.
     */
    public class TakeConversationResult {
        @SerializedName("transport_type")
        @Expose
        public String transportType;
        @SerializedName("session")
        @Expose
        public String session;
        @SerializedName("token")
        @Expose
        public String token;
        @SerializedName("api_key")
        @Expose
        public String apiKey;
        @SerializedName("sip")
        @Expose
        public Boolean sip;
        @SerializedName("doctor_id")
        @Expose
        public String doctorId;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("timestamp")
        @Expose
        public String timestamp;

        @SerializedName("request_id")
        @Expose
        public String requestId;

        @SerializedName("conversation_id")
        @Expose
        public String conversationId;

        @SerializedName("unix_timestamp")
        @Expose
        public Integer unixTimestamp;

        @SerializedName("last_name")
        @Expose
        public String lastName;

        @SerializedName("first_name")
        @Expose
        public String firstName;

        @SerializedName("user_id")
        @Expose
        public String userId;

    }

    /**
     * `LocalBroadcastManager` delivers only to receivers registered in this app's process.
     */
    private void sendConversationTakenElsewhereIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_CONVERSATION_TAKEN_ELSEWHERE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    private void sendTakeCallIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_TAKE_CONVERSATION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void process(EventContext eventContext) {
        // Requires `arguments` and its guid to be present. Example: an event guid equal to this
        // session's `CURRENT_GUID` skips the reset, and any other guid clears the conversation
        // first.
        if (!arguments.guid.equals(CallMode.CURRENT_GUID)) {
            // The cast picks the `setConversation` overload that takes a `Conversation`, so null
            // is passed unambiguously.
            CallManager.getInstance().chat.setConversation((Conversation) null);
            sendConversationTakenElsewhereIntent(eventContext.getContext());
        }
        // This runs even after a reset, so the event can still appear as a chat item when its
        // request id matches the one current at run time.
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String reqId = CallManager.getInstance().chat.getCurrentRequestId();
                if (reqId != null && reqId.equals(result.requestId)) {
                    CallManager.getInstance().chat.addItem(new ChatItem(TakeConversationData.this));
                }
            }
        });
    }
}
