/*
 * Handles the end of a conversation in three independent steps. First, if the stored Conversation
 * has the result's conversation id, the call is hung up and both call state and conversation are
 * cleared on the handler's thread. A local broadcast with the request and doctor ids is also sent
 * at once. Second, if the open chat's request matches, a chat item is added, and busy or missed
 * outcomes also remove the pending request. Third, a missed-call invitation is shown, but only for
 * conversation_missed while a widget activity is in the foreground.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class DropConversationData extends BasicWssEvent implements WssEventHandler {

    /**
     * The action and the two extra keys below form the broadcast contract, so receivers must
     * filter and read with these exact strings.
     */
    public static final String INTENT_DROP_CONVERSATION = "ru.valvator.chatwidget.filter.ws.drop_conversation";

    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_DOCTOR_ID = "extra_doctor_id";

    /**
     * Process reads conversationId, requestId, doctorId and logStatus from this result.
     */
    public class DropConversationResult {

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("conversation_id")
        public String conversationId;

        @Expose
        @SerializedName("timestamp")
        public String timestamp;

        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;

        @Expose
        @SerializedName("status_2")
        public String status2;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("transport_type")
        public String transportType;

        @Expose
        @SerializedName("log_status")
        public String logStatus;

    }

    public static class DropConversationArguments {

        @Expose
        @SerializedName("conversation_id")
        public String conversationId;

        @Expose
        @SerializedName("transport")
        public String transport;

    }

    @Expose
    @SerializedName("arguments")
    public DropConversationArguments arguments;

    @Expose
    @SerializedName("result")
    public DropConversationResult result;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    public DropConversationData() {
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it.
     */
    private void sendDropCallIntent(Context context, String requestId, String doctorId) {
        Intent intent = new Intent();
        intent.setAction(INTENT_DROP_CONVERSATION);
        intent.putExtra(EXTRA_DOCTOR_ID, doctorId);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void process(EventContext eventContext) {
        //kill currently running call
        Conversation conversation = CallManager.instance().chat.getConversation();
        // All three checks must pass: a conversation exists, it has an id, and that id equals the
        // result's. Otherwise any running call is left alone.
        if (conversation != null && conversation.conversationId != null &&
                conversation.conversationId.equals(result.conversationId)) {

            //terminate call
            eventContext.handler().post(new Runnable() {
                @Override
                public void run() {
                    // The call state is read when the runnable runs, not when it is posted.
                    CallState callState = CallManager.instance().chat.getCallState();
                    if (callState != null)
                        callState.hangUp();

                    // Clearing the call state to null lets a later ConversationData event start a
                    // new conversation, because that handler acts only when call state is null.
                    CallManager.instance().chat.setCallState(null);
                    CallManager.instance().chat.setConversation(null);
                }
            });


            //send intent to decline incoming call dialog
            sendDropCallIntent(eventContext.context(), result.requestId, result.doctorId);
        }

        String currentRequestId = CallManager.instance().chat.getCurrentRequestId();
        if (currentRequestId != null &&
                currentRequestId.equals(result.requestId)) {
            eventContext.handler().post(new Runnable() {
                @Override
                public void run() {
                    // Only busy and missed outcomes remove the pending request. Any other
                    // logStatus leaves it while still adding the chat item. Because equals is
                    // called on logStatus, the result must carry it.
                    if (result.logStatus.equals("conversation_busy") || result.logStatus.equals("conversation_missed")) {
                        CallManager.instance().removeRequest(result.requestId);
                    }

                    CallManager.instance().chat.addChatItem(new ChatItem(DropConversationData.this));
                }
            });
        }

        // Example: conversation_busy returns here, and so does conversation_missed when no widget
        // activity is foregrounded. Only conversation_missed with a visible activity reaches the
        // dialog.
        if (!result.logStatus.equals("conversation_missed") || !BaseWidgetActivity.isForeground()) {
            return;
        }

        ChatInvitationActivity.show(eventContext.context(),
                eventContext.context().getString(R.string.chatwidget_dialog_chat_missed_call),
                result.requestId,
                result.doctorId);
    }

}
