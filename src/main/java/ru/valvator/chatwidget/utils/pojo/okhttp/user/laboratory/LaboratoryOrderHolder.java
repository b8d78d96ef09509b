/*
 * Response envelope for a laboratory order read from the laboratory_order key. The order carries a
 * status, an id, the ordered Checkup and an external order string.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class LaboratoryOrderHolder extends SimpleResponse {

    @Expose
    @SerializedName("laboratory_order")
    public LaboratoryOrder laboratoryOrder;

    public class LaboratoryOrder {

        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("checkup")
        public Checkup checkup;
        /**
         * Held as a plain string; nothing here interprets it.
         */
        @Expose
        @SerializedName("external_order")
        public String externalOrder;

    }
}
