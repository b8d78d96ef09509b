/*
 * Handles a system message pushed over the websocket. `process` first posts work to the handler
 * that acknowledges the request and, if it is the chat's current request, adds the message to the
 * chat. Then, on the caller's thread, it opens the chat invitation screen when a widget activity
 * is in the foreground and the message came from someone other than the logged-in user. Because
 * the chat update is only posted, the invitation can be shown before that update has run.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.os.Handler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;

/**
 * Системное сообщение
 */
public class SystemMessageData implements WssEventHandler {

    /**
     * Payload carrying the text and the request id that `process` uses.
     */
    @SerializedName("result")
    @Expose
    public SystemMessageResult result;

    /**
     * Compared as text with the logged-in user's id to tell the user's own messages from others.
     */
    @SerializedName("event_originator_id")
    @Expose
    private Integer eventOriginatorId;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("arguments")
    @Expose
    public Object arguments;

    /**
     * Filled by Gson; only `message` and `requestId` are read here.
     */
    public static class SystemMessageResult {
        @SerializedName("notification_id")
        @Expose
        public Integer notificationId;

        @SerializedName("message")
        @Expose
        public String message;

        @SerializedName("request_id")
        @Expose
        public String requestId;

        @SerializedName("status")
        @Expose
        public String status;

        @SerializedName("unix_timestamp")
        @Expose
        public Integer unixTimestamp;

    }

    @Override
    public void process(EventContext eventContext) {
        sendSystemMessage(eventContext.getHandler());
        if (BaseWidgetActivity.isInForeground()) {
            BaseUserInfo userInfo = CallManager.getInstance().getUserInfo();
            // `String.valueOf` turns the `Integer` into text, for example 17 into "17", which
            // matches a user id "17" and suppresses the invitation. A null originator becomes
            // "null". Without logged-in user info, no invitation is shown.
            if (userInfo != null && !userInfo.id.equals(String.valueOf(eventOriginatorId))) {
                Context context = eventContext.getContext();
                // The last argument is passed as null.
                ChatInvitationActivity.show(context, result.message, result.requestId, null);
            }
        }
    }

    private void sendSystemMessage(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Acknowledgement happens for every system message, before the request-id filter
                // below.
                CallManager.getInstance().acknowledgeRequest(result.requestId);

                String reqId = CallManager.getInstance().chat.getCurrentRequestId();
                // The message becomes a chat item only when it belongs to the open request. Other
                // requests are acknowledged but not displayed.
                if (reqId != null && reqId.equals(result.requestId)) {
                    CallManager.getInstance().chat.addItem(new ChatItem(SystemMessageData.this));
                }
            }
        });
    }

}
