/*
 * Handles the event that starts a conversation. It acts only when CallManager's chat has no call
 * state. In that case it builds a Conversation from the result and stores it, then launches the
 * call dialog if a widget activity is in the foreground. Unlike the conclusion, drop and message
 * handlers, nothing here is posted to a handler, so all of it runs on the thread that calls
 * process. When a call state already exists, the event changes nothing, so a start event arriving
 * during a call is dropped.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.call.CallDialogActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Conversation;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ConversationData extends BasicWssEvent implements WssEventHandler {

    public static final String INTENT_START_CONVERSATION = "ru.valvator.chatwidget.filter.ws.start_conversation";

    @SerializedName("arguments")
    @Expose
    public ConversationArguments arguments;

    /**
     * Private because only showCallDialog and the Conversation constructor call in process read
     * it.
     */
    @SerializedName("result")
    @Expose
    private ConversationResult result;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("event_originator_id")
    @Expose
    public String eventOriginatorId;

    public ConversationData() {
        super();
    }

    /**
     * Reads result directly, so it must only run after Gson has filled result. The dialog gets the
     * result's request and doctor ids.
     */
    private void showCallDialog(Context context) {
        CallDialogActivity.launch(context, result.requestId, result.doctorId);
    }

    @Override
    public void process(EventContext eventContext) {

        // A null call state is taken as meaning no call is in progress. DropConversationData sets
        // it back to null when a call ends, which reopens this path.
        if (CallManager.instance().chat.getCallState() == null) {
            // The conversation is stored before the foreground check, so chat state is set even
            // when no dialog can be shown.
            CallManager.instance().chat.setConversation(new Conversation(result));

            if (!BaseWidgetActivity.isForeground()) {
                return;
            }

            // Reached only when no call state existed and an activity is visible, so the dialog
            // never opens over an existing call state.
            showCallDialog(eventContext.context());
        }

    }

    public static class ConversationArguments {

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("transport")
        public String transport;

    }

    /**
     * The full conversation payload is handed whole to the Conversation constructor. Ids and flags
     * such as hasAvatar arrive as the JSON gives them, mostly as strings.
     */
    public static class ConversationResult {

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("request_type")
        public String requestType;

        @Expose
        @SerializedName("conversation_id")
        public Integer conversationId;

        @Expose
        @SerializedName("session")
        public String session;

        @Expose
        @SerializedName("token")
        public String token;

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        @Expose
        @SerializedName("transport_type")
        public String transportType;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("doctor_professions")
        public String doctorProfessions;

        @Expose
        @SerializedName("last_name")
        public String lastName;

        @Expose
        @SerializedName("first_name")
        public String firstName;

        @Expose
        @SerializedName("middle_name")
        public String middleName;

        @Expose
        @SerializedName("user_name")
        public String userName;

        @Expose
        @SerializedName("has_avatar")
        public String hasAvatar;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("timestamp")
        public String timestamp;

    }

}
