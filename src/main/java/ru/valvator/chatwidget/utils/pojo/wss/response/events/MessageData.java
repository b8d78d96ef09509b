/*
 * Handles an incoming chat message. On the handler's thread, it decides whether the sender differs
 * from the current user and, if so, removes the pending request. When the message belongs to the
 * open chat, it appends a chat item carrying that flag. Separately, on the calling thread, a
 * new-message invitation is shown when a widget activity is in the foreground and the sender is
 * not the current user. Messages the user sent themselves therefore only update the open chat.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.os.Handler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class MessageData extends BasicWssEvent implements WssEventHandler {

    public static class MessageArguments {

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("message")
        public String message;

        public MessageArguments() {
        }
    }

    public static class MessageResult {

        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;

        @Expose
        @SerializedName("user_name")
        public String userName;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("request_status")
        public String requestStatus;

        @Expose
        @SerializedName("timestamp")
        public String timestamp;

        @Expose
        @SerializedName("message")
        public String message;

        public MessageResult() {
        }

    }

    @Expose
    @SerializedName("arguments")
    public MessageArguments arguments;

    @Expose
    @SerializedName("result")
    public MessageResult result;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    public MessageData() {
    }

    /**
     * Posts the bookkeeping for a received message to the handler. Nothing is transmitted from
     * here.
     */
    private void sendMessage(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseUserInfo info = CallManager.instance().getCurrentUser();
                String currentRequestId = CallManager.instance().chat.getCurrentRequestId();

                // With no current user, isOther is false, so the message is treated as the user's
                // own: the request is kept and the item is flagged as not from another party.
                // Example: user id "a" with originator "b" gives true; "a" with "a" gives false.
                boolean isOther = info != null && !info.id.equals(eventOriginatorId);

                if (isOther) {
                    CallManager.instance().removeRequest(arguments.requestId);
                }

                if (currentRequestId != null &&
                        currentRequestId.equals(arguments.requestId)) {
                    // The isOther flag travels with the item, so the chat can tell incoming
                    // messages from the user's own.
                    CallManager.instance().chat.addChatItem(new ChatItem(MessageData.this, isOther));
                }
            }
        });
    }

    @Override
    public void process(EventContext eventContext) {
        sendMessage(eventContext.handler());

        if (!BaseWidgetActivity.isForeground()) {
            return;
        }

        // The sender check is repeated here because isOther is computed later, inside the posted
        // runnable, on the handler's thread.
        BaseUserInfo info = CallManager.instance().getCurrentUser();
        if (info != null && !info.id.equals(eventOriginatorId)) {
            // Null is passed as the last argument, where the conclusion and drop events pass a
            // doctor or originator id.
            ChatInvitationActivity.show(eventContext.context(), eventContext.context().getString(R.string.chatwidget_dialog_chat_invite_new_message), arguments.requestId, null);
        }
    }

}
