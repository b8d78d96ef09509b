/*
 * Gson model of a lab checkup offer with its partner and discount, read from snake_case JSON keys.
 * Equality uses name, id and partner only, so two copies that differ just in price, oldPrice or
 * discount compare equal.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Checkup {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("partner")
    public Partner partner;
    @Expose
    @SerializedName("id")
    public String id;
    /**
     * Prices stay as the strings received; nothing here parses them.
     */
    @Expose
    @SerializedName("price")
    public String price;
    @Expose
    @SerializedName("old_price")
    public String oldPrice;
    @Expose
    @SerializedName("discount")
    public Discount discount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Checkup)) return false;

        Checkup checkup = (Checkup) o;

        // Each check counts two nulls as equal and a null against a non-null as different,
        // comparing name, then id, then partner.
        if (name != null ? !name.equals(checkup.name) : checkup.name != null) return false;
        if (id != null ? !id.equals(checkup.id) : checkup.id != null) return false;
        return partner != null ? partner.equals(checkup.partner) : checkup.partner == null;

    }

    @Override
    public int hashCode() {
        // The hash leaves out id, so it covers a subset of what equals compares and equal checkups
        // still always hash equally.
        int result = name != null ? name.hashCode() : 0;
        // With a null partner the result is just 31 times the name hash; with both fields null it
        // is 0.
        result = 31 * result + (partner != null ? partner.hashCode() : 0);
        return result;
    }

    /**
     * Discount has no equals or hashCode, so it compares by identity. hitsCount is typed Object
     * and gets a generic Gson value for whatever JSON type arrives.
     */
    public static class Discount {
        @Expose
        @SerializedName("checkup_id")
        public String checkupId;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("discount")
        public String discount;
        @Expose
        @SerializedName("idorg_product")
        public String idorgProduct;
        @Expose
        @SerializedName("date_created")
        public String dateCreated;
        @Expose
        @SerializedName("hits_count")
        public Object hitsCount;
        @Expose
        @SerializedName("id")
        public String id;
    }

    public static class Partner {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("phone")
        public String phone;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Partner)) return false;

            Partner partner = (Partner) o;

            if (name != null ? !name.equals(partner.name) : partner.name != null) return false;
            if (phone != null ? !phone.equals(partner.phone) : partner.phone != null) return false;
            return url != null ? url.equals(partner.url) : partner.url == null;

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (phone != null ? phone.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            return result;
        }
    }
}
