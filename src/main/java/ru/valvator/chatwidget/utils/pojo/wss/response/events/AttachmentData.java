/*
 * Websocket event for a new attachment in a request chat. process may first show a new-message
 * invitation when someone other than the current user sent the attachment. It then posts a step to
 * the handler's thread. That step marks the request updated and, for the open request, adds the
 * attachment to the chat session once and saves it through CallKeepAlive. Shared state lives in
 * the CallManager singleton and its chatSession.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.os.Handler;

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
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class AttachmentData extends BasicWssEvent implements WssEventHandler {

    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("arguments")
    public AttachmentArguments arguments;
    @Expose
    @SerializedName("result")
    public AttachmentResult result;
    /**
     * Compared with the current user's id to tell whether someone else sent the attachment.
     */
    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    @Override
    public void process(final EventContext processor) {
        // The invitation runs on the calling thread before the chat update is posted, so it can
        // appear before the item is in the chat.
        if (BaseWidgetActivity.canShowDialog()) {
            final BaseUserInfo user = CallManager.getInstance().getUserInfo();
            // No invitation is shown when there is no user info or when the current user sent the
            // attachment.
            if (user != null && !user.id.equals(eventOriginatorId)) {
                ChatInvitationActivity.show(processor.getContext(),
                        processor.getContext().getString(R.string.chatwidget_dialog_chat_invite_new_message), arguments.requestId, null);
            }
        }
        addAttachmentToChat(processor.getHandler(), processor.getContext());
    }

    private void addAttachmentToChat(Handler handler, final Context ctx) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final BaseUserInfo user = CallManager.getInstance().getUserInfo();
                final String currentRequestId = CallManager.getInstance().chatSession.getCurrentRequestId();
                // byDoctor is true for any originator other than the current user; with no user
                // info it is false.
                final boolean byDoctor = user != null && !user.id.equals(eventOriginatorId);

                if (byDoctor) {
                    CallManager.getInstance().markRequestUpdated(arguments.requestId);
                }

                // An attachment for another request only marks that request updated; nothing is
                // added or saved.
                if (currentRequestId != null && currentRequestId.equals(arguments.requestId)) {
                    final ChatItem attachmentChatItem = new ChatItem(AttachmentData.this, byDoctor);

                    // Skips adding when containsChatItem reports the item already present, so a
                    // repeated event does not show twice.
                    if (!CallManager.getInstance().chatSession.containsChatItem(attachmentChatItem)) {
                        CallManager.getInstance().chatSession.addChatItem(attachmentChatItem);
                    }

                    // Saving happens even when the item was already in the session.
                    new CallKeepAlive(ctx).saveChatItem(attachmentChatItem);
                }
            }
        });
    }

    public static class AttachmentArguments {
        @Expose
        @SerializedName("request_id")
        public String requestId;
        @Expose
        @SerializedName("description")
        public String description;
    }

    public static class AttachmentResult {

        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("message")
        public String message;
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("user_name")
        public String userName;
        @Expose
        @SerializedName("idrecipient")
        public String idrecipient;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("unix_timestamp")
        public Integer unixTimestamp;
        @Expose
        @SerializedName("attachment")
        public String attachment;
        @Expose
        @SerializedName("request_status")
        public String requestStatus;

    }
}
