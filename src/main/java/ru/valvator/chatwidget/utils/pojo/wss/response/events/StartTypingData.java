/*
 * Gson model of a websocket event signalling that the other side started typing, with the same set
 * of fields in both `arguments` and `result`. When the connection layer calls `process`, it posts
 * work to the event context's handler. That work adds the event to the chat as a `ChatItem`, but
 * only when the event's `result.id` matches the chat's current request id. Everything touched on
 * `CallManager` runs on the handler's thread, not the caller's.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class StartTypingData extends BasicWssEvent implements WssEventHandler {

    public static final String START_TYPING_INTENT = "ru.valvator.chatwidget.filter.ws.doctor_start_typing";

    /**
     * Identifier of whoever raised the event, kept as the raw JSON string.
     */
    @SerializedName("event_originator_id")
    @Expose
    public String eventOriginatorId;
    /**
     * Copy of the request record sent with the event; `process` does not read it.
     */
    @SerializedName("arguments")
    @Expose
    public StartTypingArguments arguments;
    /**
     * Request record the event refers to; `process` reads only `result.id` from it, and it must be
     * non-null by the time the posted runnable runs.
     */
    @SerializedName("result")
    @Expose
    public StartTypingResult result;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Filled by Gson from the snake_case JSON keys. Fields typed `Object` keep whatever JSON shape
     * arrives, such as a map, number or string, because no type is fixed for them.
     */
    public static class StartTypingArguments {
        @SerializedName("last_name")
        @Expose
        public String lastName;
        @SerializedName("request_cause")
        @Expose
        public String requestCause;
        @SerializedName("doctor_id")
        @Expose
        public String doctorId;
        @SerializedName("main_profession")
        @Expose
        public String mainProfession;
        @SerializedName("doctor_last_name")
        @Expose
        public String doctorLastName;
        @SerializedName("close_time")
        @Expose
        public String closeTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("first_name")
        @Expose
        public String firstName;
        @SerializedName("appointment_time")
        @Expose
        public Object appointmentTime;
        @SerializedName("request_type")
        @Expose
        public String requestType;
        @SerializedName("doctor_first_name")
        @Expose
        public String doctorFirstName;
        @SerializedName("idservice_type")
        @Expose
        public String idServiceType;
        @SerializedName("idprice_table")
        @Expose
        public String idpriceTable;
        @SerializedName("creation_time")
        @Expose
        public String creationTime;
        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("pure_appointment_time")
        @Expose
        public Object pureAppointmentTime;
        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("doctor_middle_name")
        @Expose
        public String doctorMiddleName;
        @SerializedName("resolution")
        @Expose
        public Object resolution;
        @SerializedName("academic_degree")
        @Expose
        public String academicDegree;

    }

    /**
     * Same field set as `StartTypingArguments`, filled from the `result` object. Its `id` decides
     * whether the typing notice belongs to the open chat.
     */
    public static class StartTypingResult {
        @SerializedName("last_name")
        @Expose
        public String lastName;
        @SerializedName("request_cause")
        @Expose
        public String requestCause;
        @SerializedName("doctor_id")
        @Expose
        public String doctorId;
        @SerializedName("main_profession")
        @Expose
        public String mainProfession;
        @SerializedName("doctor_last_name")
        @Expose
        public String doctorLastName;
        @SerializedName("close_time")
        @Expose
        public String closeTime;
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("first_name")
        @Expose
        public String firstName;
        @SerializedName("appointment_time")
        @Expose
        public Object appointmentTime;
        @SerializedName("request_type")
        @Expose
        public String requestType;
        @SerializedName("doctor_first_name")
        @Expose
        public String doctorFirstName;
        @SerializedName("idservice_type")
        @Expose
        public String idServiceType;
        @SerializedName("idprice_table")
        @Expose
        public String idpriceTable;
        @SerializedName("creation_time")
        @Expose
        public String creationTime;
        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("pure_appointment_time")
        @Expose
        public Object pureAppointmentTime;
        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("doctor_middle_name")
        @Expose
        public String doctorMiddleName;
        @SerializedName("resolution")
        @Expose
        public Object resolution;
        @SerializedName("academic_degree")
        @Expose
        public String academicDegree;

    }

    /**
     * Posting to the handler defers the check until the runnable runs, so the current request id
     * is read at that moment, not when the frame arrived.
     */
    @Override
    public void process(final EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String reqId = CallManager.getInstance().chat.getCurrentRequestId();
                // The null check on `reqId` guards the case where no request is open. Example:
                // current request "42" and `result.id` "42" adds the item; `result.id` "43" or
                // null leaves the chat untouched.
                if (reqId != null && reqId.equals(result.id)) {
                    // `StartTypingData.this` passes the whole event, not the anonymous runnable,
                    // so the chat item can read any of its fields.
                    CallManager.getInstance().chat.addItem(new ChatItem(StartTypingData.this));
                }
            }
        });
    }

}
