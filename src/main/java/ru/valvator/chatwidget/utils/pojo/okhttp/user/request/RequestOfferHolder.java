/*
 * Response envelope for a request offer with an id, a status and a doctor. Doctor adds helpers
 * that build a full name and a comma-separated profession string.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class RequestOfferHolder extends SimpleResponse {
    @Expose
    @SerializedName("offer_request")
    public RequestOffer offerRequest;

    public class RequestOffer {
        @Expose
        @SerializedName("doctor")
        public Doctor doctor;
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("status")
        public String status;
    }

    public class Doctor {
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("main_profession")
        public String mainProfession;
        @Expose
        @SerializedName("last_name")
        public String lastName;
        /**
         * Starts as null, so it stays null unless the JSON supplies the list.
         */
        @Expose
        @SerializedName("professions")
        public List<String> professions = null;
        @Expose
        @SerializedName("first_name")
        public String firstName;
        @Expose
        @SerializedName("middle_name")
        public String middleName;

        /**
         * Joins the last, first and middle name in that order with single spaces.
         */
        public String getName() {
            return lastName + " " + firstName + " " + middleName;
        }

        /**
         * The main profession leads when it is non-empty, then each list entry follows, all joined
         * by a comma and a space. Example: main "Surgeon" with ["Therapist","Oncologist"] gives
         * "Surgeon, Therapist, Oncologist"; an empty main with ["Therapist"] gives "Therapist".
         */
        public String getProfessionsString() {
            StringBuilder professionsBuilder = new StringBuilder();
            if (mainProfession != null && !mainProfession.isEmpty()) {
                professionsBuilder.append(mainProfession);
                // The separator goes in only when a list entry will follow, so there is no
                // trailing comma.
                if (!professions.isEmpty()) {
                    professionsBuilder.append(",");
                    professionsBuilder.append(" ");
                }
            }

            if (!professions.isEmpty()) {
                professionsBuilder.append(professions.get(0));
                for (int i = 1; i < professions.size(); i++) {
                    professionsBuilder.append(",");
                    professionsBuilder.append(" ");
                    professionsBuilder.append(professions.get(i));
                }
                return professionsBuilder.toString();
            }
            // Reached only with an empty list. It returns the main profession unchanged, or an
            // empty string when that is null.
            return mainProfession != null ? mainProfession : "";

        }

        public class ServiceType {
            @Expose
            @SerializedName("id")
            public String id;
        }
    }
}
