/*
 * Handles a payment event by comparing the order id in its result with the reserve order that
 * CallManager holds. The work is posted to the event context's Handler, so the comparison reads
 * reserve state when the Handler runs it, not when process is called. On a match the reserve order
 * is cleared first. If a widget activity is in the foreground, the chat screen is then opened for
 * the id and doctor id taken from the arguments object.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class PaymentReceivedData extends BasicWssEvent implements WssEventHandler {

    /**
     * The JSON "arguments" object. The chat id and doctor id used to open the chat come from here,
     * not from result.
     */
    @Expose
    @SerializedName("arguments")
    private PaymentReceivedArguments arguments;

    /**
     * The JSON "result" object. Only its orderId is read, and it decides whether this event
     * concerns the pending reserve order.
     */
    @Expose
    @SerializedName("result")
    private PaymentReceivedResult result;

    @Expose
    @SerializedName("event_originator_id")
    public Integer eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    public static class PaymentReceivedArguments {

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("hostname")
        public String hostname;

        @Expose
        @SerializedName("idprice_table")
        public String idpriceTable;

        @Expose
        @SerializedName("doctor_id")
        public String doctorId;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("creation_time")
        public String creationTime;

        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;

        @Expose
        @SerializedName("user_first_name")
        public String userFirstName;

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        @Expose
        @SerializedName("service_type_title")
        public String serviceTypeTitle;
    }

    public static class PaymentReceivedResult {

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("user_id")
        public String userId;

        @Expose
        @SerializedName("hostname")
        public String hostname;

        @Expose
        @SerializedName("idprice_table")
        public String idpriceTable;

        /**
         * Declared as Object, unlike the String doctorId in the arguments class, so Gson binds
         * whatever JSON type arrives under doctor_id here.
         */
        @Expose
        @SerializedName("doctor_id")
        public Object doctorId;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("creation_time")
        public String creationTime;

        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;

        @Expose
        @SerializedName("user_first_name")
        public String userFirstName;

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        @Expose
        @SerializedName("service_type_title")
        public String serviceTypeTitle;

        @Expose
        @SerializedName("order_id")
        public String orderId;
    }

    /**
     * Launches the chat screen for the given id through ChatActivity's builder, marked as first
     * time, with the doctor id attached and the builder's new-task option set.
     */
    private void startChatIntent(Context context, String id, String doctorId) {
        ChatActivity.ChatActivityBuilder.create(context, id)
                .firstTime()
                .withDoctorId(doctorId)
                .newTask()
                .start();
    }

    @Override
    public void process(EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // equals is called on result.orderId, so a null reserve order id in CallManager
                // fails the match and the event does nothing.
                if (result.orderId.equals(CallManager.getInstance().reserve.getOrderId())) {
                    // Clearing happens before the foreground check, so the pending order is
                    // dropped even when no chat is opened.
                    CallManager.getInstance().reserve.clearOrder();
                    // With no widget activity in the foreground, the chat is not opened and the
                    // cleared order stays cleared.
                    if (BaseWidgetActivity.isInForeground()) {
                        startChatIntent(eventContext.getContext(), arguments.id, arguments.doctorId);
                    }
                }
            }
        });
    }
}
