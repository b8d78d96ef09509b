/*
 * Handles the completion of a consultation request. On the context's Handler it checks whether the
 * result's request id equals the one CallManager tracks for the current consultation. If so, it
 * appends a chat item built from this event, marks the cached consult request as solved, and sends
 * a local broadcast with REQUEST_COMPLETE_INTENT. In every case it then asks CallManager to
 * refresh the request id from result.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.ConsultRequest;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class RequestCompleteData extends BasicWssEvent implements WssEventHandler {

    /**
     * Action string of the local broadcast sent when the tracked request completes. Receivers must
     * register with LocalBroadcastManager for exactly this action.
     */
    public static final String REQUEST_COMPLETE_INTENT = "ru.valvator.chatwidget.filter.ws.request_complete";

    public class RequestCompleteArguments {

        @Expose
        @SerializedName("cause")
        public String cause;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("closer")
        public String closer;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("user_name")
        public String userName;
    }

    public static class RequestCompleteResult {

        @Expose
        @SerializedName("cause")
        public String cause;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("closer")
        public String closer;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("user_name")
        public String userName;
    }

    @Expose
    @SerializedName("arguments")
    private RequestCompleteArguments arguments;

    @Expose
    @SerializedName("result")
    public RequestCompleteResult result;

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
                // Null when no consultation is tracked; the null check below then skips every
                // chat-side update.
                String currentRequestId = CallManager.getInstance().consult.getRequestId();
                if (currentRequestId != null
                        && currentRequestId.equals(result.requestId)) {
                    // The chat item wraps the whole event through the outer this, not the
                    // anonymous Runnable.
                    CallManager.getInstance().consult.addChatItem(new ChatItem(RequestCompleteData.this));
                    // update consult status locally
                    ConsultRequest c = CallManager.getInstance().consult.getConsultRequest();
                    // Sets the status string on the cached ConsultRequest in memory. When no
                    // request is cached this step is skipped, but the broadcast is still sent.
                    if( c != null )
                        c.status = "solved";

                    // The broadcast comes after the chat item and status change, so receivers that
                    // read consult state already see the completed request.
                    Intent finishIntent = new Intent(REQUEST_COMPLETE_INTENT);
                    LocalBroadcastManager.getInstance(eventContext.getContext()).sendBroadcast(finishIntent);
                }
                // This runs outside the match. With tracked id "42", an event for "43" skips the
                // block above but still refreshes "43".
                CallManager.getInstance().refreshRequest(result.requestId);
            }

        });
    }

}
