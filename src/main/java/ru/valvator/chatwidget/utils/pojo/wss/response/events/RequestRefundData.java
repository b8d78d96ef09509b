/*
 * Handles a refund on a consultation request. On the context's Handler, it first asks CallManager
 * to refresh the request id from result. Then, if that id is non-null and equals the tracked
 * consultation's id, it appends a chat item built from this event. The arguments and result
 * objects declare the same set of request details, but only result.requestId drives the handling.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class RequestRefundData extends BasicWssEvent implements WssEventHandler {

    /**
     * Request details as sent under arguments; none of them are read when the refund is handled.
     */
    public static class RequestRefundArguments {

        @Expose
        @SerializedName("user_type")
        public String userType;

        @Expose
        @SerializedName("user_name")
        public String userName;

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("hostname")
        public String hostname;
    }

    public class RequestRefundResult {

        @Expose
        @SerializedName("user_type")
        public String userType;

        @Expose
        @SerializedName("user_name")
        public String userName;

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("hostname")
        public String hostname;
    }

    @Expose
    @SerializedName("arguments")
    public RequestRefundArguments arguments;

    @Expose
    @SerializedName("result")
    public RequestRefundResult result;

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
                // The refresh is unguarded and comes before the match, so it runs for every refund
                // event with whatever id result holds.
                CallManager.getInstance().refreshRequest(result.requestId);
                // Despite its name, this holds the event's request id; the tracked id is read in
                // the comparison below.
                String currentRequestId = result.requestId;
                // With tracked id "42", an event for "42" adds the chat item. An event for "43",
                // or one with no request id, gets only the refresh above.
                if (currentRequestId != null
                && currentRequestId.equals(CallManager.getInstance().consult.getRequestId())) {
                    // The chat item wraps the whole event through the outer this, not the
                    // Runnable.
                    CallManager.getInstance().consult.addChatItem(new ChatItem(RequestRefundData.this));
                }
            }

        });
    }

}
