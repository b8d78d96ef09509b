/*
 * Handles the event that a duty doctor is ready for a consultation request. On the context's
 * Handler, it checks whether the result's request id equals the tracked consultation's id. If so,
 * it stores the doctor id in CallManager's consult state, saves it through CallKeepAlive, and
 * sends a local doctor-ready broadcast. Events for other requests change nothing.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ReserveNextDutyData extends BasicWssEvent implements WssEventHandler {

    public static class ReserveNextDutyResult {

        @Expose
        @SerializedName("idservice_type")
        public String idServiceType;

        /**
         * Package-private, unlike most fields here; Gson still sets it by reflection, and it is
         * read only on a request match.
         */
        @Expose
        @SerializedName("doctor_id")
        String doctorId;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("status")
        public String status;

        /**
         * Compared with the tracked consultation's request id to decide whether the event applies.
         */
        @Expose
        @SerializedName("request_id")
        String requestId;

        @Expose
        @SerializedName("doctor_professions")
        public String doctorProfessions;

        @Expose
        @SerializedName("first_name")
        public String firstName;

        @Expose
        @SerializedName("middle_name")
        public String middleName;

        @Expose
        @SerializedName("user_first_name")
        public String userFirstName;

        @Expose
        @SerializedName("last_name")
        public String lastName;

        @Expose
        @SerializedName("user_id")
        public String userId;
    }

    @Expose
    @SerializedName("arguments")
    public Object arguments;

    @Expose
    @SerializedName("result")
    private ReserveNextDutyResult result;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Sends an intent carrying only the doctor-ready action, with no extras, through
     * LocalBroadcastManager, so only receivers registered locally for that action get it.
     */
    private void sendSurveyBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("ru.valvator.chatwidget.filter.ui.doctor_is_ready");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void process(final EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Created before the match, so a CallKeepAlive is built on every event even when
                // nothing is saved.
                CallKeepAlive keepAlive = new CallKeepAlive(eventContext.getContext());
                String currentRequestId = CallManager.getInstance().consult.getRequestId();
                // A null tracked id means no consultation is active, and the event is ignored.
                if (currentRequestId != null
                        && currentRequestId.equals(result.requestId)) {
                    // The in-memory doctor id is set before it is saved and before the broadcast,
                    // so receivers of the broadcast already see the new doctor.
                    CallManager.getInstance().consult.setDoctorId(result.doctorId);

                    keepAlive.saveDoctorId(result.doctorId);

                    sendSurveyBroadcast(eventContext.getContext());
                }
            }
        });
    }
}
