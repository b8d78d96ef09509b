/*
 * Response envelope holding a request record under the request key: status, appointment and
 * creation times, doctor id, numeric id and service type id.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class RequestOfferAcceptHolder extends SimpleResponse {
    @Expose
    @SerializedName("request")
    public Request request;

    public class Request {
        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("appointment_time")
        public String appointmentTime;
        @Expose
        @SerializedName("doctor_id")
        public String doctorId;
        /**
         * Unlike most ids in these models, id and idserviceType are Integer, so a missing key
         * leaves them null rather than zero.
         */
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("creation_time")
        public String creationTime;
        @Expose
        @SerializedName("idservice_type")
        public Integer idserviceType;

    }
}
