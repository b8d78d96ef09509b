/*
 * Gson model of a websocket event signalling that the other side stopped typing. `process` posts a
 * single call to `clearTyping` on the chat through the event context's handler. Unlike the start
 * event, it compares no request id, so any stop event clears the typing state of whichever chat is
 * open.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class StopTypingData extends BasicWssEvent implements WssEventHandler {

    public static final String STOP_TYPING_INTENT = "ru.valvator.chatwidget.filter.ws.doctor_stop_typing";

    /**
     * Originator id as a raw JSON string.
     */
    @SerializedName("event_originator_id")
    @Expose
    public String eventOriginatorId;
    /**
     * Request record sent as the event's arguments; `process` does not read it.
     */
    @SerializedName("arguments")
    @Expose
    public StopTypingArguments arguments;
    /**
     * Request record returned with the event; not consulted before clearing typing.
     */
    @SerializedName("result")
    @Expose
    public StopTypingResult result;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Filled by Gson from snake_case keys. It carries more of the request record than the start
     * event, for example cancellation, answer-time and client details.
     */
    public static class StopTypingArguments {
        @SerializedName("request_cause")
        @Expose
        public String requestCause;
        @SerializedName("doctor_id")
        @Expose
        public String doctorId;
        @SerializedName("close_time")
        @Expose
        public String closeTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("request_type")
        @Expose
        public String requestType;
        @SerializedName("idservice_type")
        @Expose
        public String idServiceType;
        @SerializedName("creation_time")
        @Expose
        public String creationTime;
        @SerializedName("for_review")
        @Expose
        public String forReview;
        @SerializedName("ip_address")
        @Expose
        public String ipAddress;
        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("cancellation_cause")
        @Expose
        public String cancellationCause;
        @SerializedName("user_agent")
        @Expose
        public String userAgent;
        @SerializedName("answer_time")
        @Expose
        public String answerTime;
        @SerializedName("idprice_table")
        @Expose
        public String idpriceTable;
        /**
         * Typed `Object` so that Gson accepts whatever JSON value arrives for the schedule id.
         */
        @SerializedName("schedule_id")
        @Expose
        public Object scheduleId;
        @SerializedName("offline_message")
        @Expose
        public String offlineMessage;
        @SerializedName("problematic")
        @Expose
        public String problematic;

    }

    /**
     * Mirrors `StopTypingArguments` field for field, filled from the `result` object.
     */
    public static class StopTypingResult {
        @SerializedName("request_cause")
        @Expose
        public String requestCause;
        @SerializedName("doctor_id")
        @Expose
        public String doctorId;
        @SerializedName("close_time")
        @Expose
        public String closeTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("request_type")
        @Expose
        public String requestType;
        @SerializedName("idservice_type")
        @Expose
        public String idServiceType;
        @SerializedName("creation_time")
        @Expose
        public String creationTime;
        @SerializedName("for_review")
        @Expose
        public String forReview;
        @SerializedName("ip_address")
        @Expose
        public String ipAddress;
        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("cancellation_cause")
        @Expose
        public String cancellationCause;
        @SerializedName("user_agent")
        @Expose
        public String userAgent;
        @SerializedName("answer_time")
        @Expose
        public String answerTime;
        @SerializedName("idprice_table")
        @Expose
        public String idpriceTable;
        @SerializedName("schedule_id")
        @Expose
        public Object scheduleId;
        @SerializedName("offline_message")
        @Expose
        public String offlineMessage;
        @SerializedName("problematic")
        @Expose
        public String problematic;

    }

    /**
     * Deferring to the handler keeps the change to `CallManager`'s chat on the handler's thread.
     * No field of the event is needed, so nothing here can fail on a missing payload.
     */
    @Override
    public void process(EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().chat.clearTyping();
            }
        });
    }

}
