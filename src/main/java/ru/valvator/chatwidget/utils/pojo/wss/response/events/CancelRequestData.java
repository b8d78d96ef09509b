/*
 * Websocket event for a cancelled consultation request. process posts a step to the handler thread
 * that acts only when the cancelled request is the one open in the chat session. That step marks
 * the request updated if a doctor cancelled, adds a cancellation chat item, sets the current
 * request status and sends local cancel and close-survey broadcasts. Separately, whatever request
 * was cancelled, it may show an info dialog saying who cancelled.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.dialog.InfoDialogActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.ConsultRequest;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class CancelRequestData extends BasicWssEvent implements WssEventHandler {

    /**
     * Local broadcast action sent after the current request is cancelled; receivers register for
     * this string.
     */
    public static final String CANCEL_REQUEST_INTENT = "ru.valvator.chatwidget.filter.ws.cancel_request";
    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("arguments")
    public CancelRequestArguments arguments;
    @Expose
    @SerializedName("result")
    public CancelRequestResult result;
    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    private void sendRequestCancelledIntent(final Context context) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CANCEL_REQUEST_INTENT));
    }

    private void sendSurveyCloseIntent(final Context context) {
        // Asks any listening survey screen to close; this action string is written inline rather
        // than kept as a constant.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ru.valvator.chatwidget.filter.activity.close_survey_intent"));
    }

    @Override
    public void process(final EventContext processor) {
        processor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Uses result.requestId, not arguments.requestId. A null id or a different request
                // skips every step inside, including the broadcasts.
                if (result.requestId != null && result.requestId.equals(CallManager.getInstance().chatSession.getCurrentRequestId())) {
                    // Only the doctor-cancel event name marks the request updated; every other
                    // name is treated as a user cancellation here and below.
                    if (name.equals("/mobile/doctor/cancel_request/")) {
                        CallManager.getInstance().markRequestUpdated(result.requestId);
                    }

                    CallManager.getInstance().chatSession.addChatItem(new ChatItem(CancelRequestData.this));

                    // The status follows the same name test: "/mobile/doctor/cancel_request/"
                    // gives canceled_by_doctor, and any other name gives canceled_by_user.
                    final String cancelStatus = name.equals("/mobile/doctor/cancel_request/") ? "canceled_by_doctor" :
                            "canceled_by_user";
                    final ConsultRequest c = CallManager.getInstance().chatSession.getCurrentRequest();
                    // With no current request object the status update is skipped, but the chat
                    // item and the broadcasts still go out.
                    if (c != null) {
                        c.status = cancelStatus;
                    }

                    sendRequestCancelledIntent(processor.getContext());
                    sendSurveyCloseIntent(processor.getContext());
                }
            }
        });

        // Runs on the calling thread right after posting and without the request-id check, so a
        // dialog can show for a request other than the open one.
        if (BaseWidgetActivity.canShowDialog()) {
            final int messageResId = name.equals("/mobile/doctor/cancel_request/") ?
                    R.string.chatwidget_chat_request_cancelled_by_doctor : R.string.chatwidget_chat_request_cancelled_by_user;

            InfoDialogActivity.startIfAllowed(processor.getContext(), processor.getContext().getString(messageResId),
                    processor.getContext().getString(R.string.chatwidget_dialog_activity_ok));
        }
    }

    public static class CancelRequestArguments {
        @Expose
        @SerializedName("request_id")
        public String requestId;
        @Expose
        @SerializedName("doctor_id")
        public String doctorId;
        @Expose
        @SerializedName("user_name")
        public String userName;
        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;
        @Expose
        @SerializedName("user_id")
        public String userId;
        @Expose
        @SerializedName("user_type")
        public String userType;
        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;
        @Expose
        @SerializedName("hostname")
        public String hostname;
    }

    /**
     * Mirrors the arguments field for field; only its requestId is read here.
     */
    public static class CancelRequestResult {
        @Expose
        @SerializedName("request_id")
        public String requestId;
        @Expose
        @SerializedName("doctor_id")
        public String doctorId;
        @Expose
        @SerializedName("user_name")
        public String userName;
        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;
        @Expose
        @SerializedName("user_id")
        public String userId;
        @Expose
        @SerializedName("user_type")
        public String userType;
        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;
        @Expose
        @SerializedName("hostname")
        public String hostname;
    }
}
