/*
 * Response envelope that extends SimpleResponse and carries a checkup purchase offer under the
 * offer_buy_checkup key. The offer holds a status, an id, a single checkup and a list of checkups.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;

public class CheckupOfferHolder extends SimpleResponse {
    @Expose
    @SerializedName("offer_buy_checkup")
    public CheckupOffer offerBuyCheckup;

    public static class CheckupOffer {
        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("checkup")
        public Checkup checkup;
        @Expose
        @SerializedName("checkups")
        public List<Checkup> checkups;
        @Expose
        @SerializedName("id")
        public String id;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CheckupOffer)) return false;

            CheckupOffer that = (CheckupOffer) o;

            // Equality compares id, status, the single checkup and the list. List equality goes
            // element by element through Checkup.equals, so order matters and prices are ignored.
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (status != null ? !status.equals(that.status) : that.status != null) return false;
            if (checkup != null ? !checkup.equals(that.checkup) : that.checkup != null) return false;
            return checkups != null ? checkups.equals(that.checkups) : that.checkups == null;

        }

        @Override
        public int hashCode() {
            // The hash folds the same four fields in the same order as equals, and a null field
            // adds zero.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (checkup != null ? checkup.hashCode() : 0);
            result = 31 * result + (checkups != null ? checkups.hashCode() : 0);
            return result;
        }
    }
}
