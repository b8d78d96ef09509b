/*
 * Gson-mapped insurance policy. It carries the coverage period, amount, price and options as
 * strings, plus the travellers, contacts, consultation types and three analytics fields that have
 * Kotlin defaults. Value equality and hashing run over all sixteen fields, delegating to the
 * nested types for travellers, contacts and consultation.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

class Policy(
    @SerializedName("region")
    val region: String?,
    @SerializedName("from")
    val from: Date,
    @SerializedName("to")
    val to: Date,
    @SerializedName("insuranceAmount")
    val amount: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("options")
    val options: String,
    @SerializedName("policyNumber")
    val policyNumber: String,
    @SerializedName("countryImgUrl")
    val countryImgUrl: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("travellers")
    val travellers: List<Person>,
    @SerializedName("contacts")
    val contacts: PolicyContacts,
    @SerializedName("isYearly")
    val isYearly: Boolean,
    @SerializedName("availableConsultationTypes")
    val consultation: List<NamedId>,
    @SerializedName("analyticsTransactionRevenue")
    val transactionRevenue: Float = 0f,
    @SerializedName("analyticsTransactionId")
    val transactionId: String = "",
    @SerializedName("territoryAnalyticsName")
    val territoryAnalyticName: String = ""
) {
    /**
     * Fields are checked in declaration order and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Policy) return false

        if (region != other.region) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (amount != other.amount) return false
        if (price != other.price) return false
        if (options != other.options) return false
        if (policyNumber != other.policyNumber) return false
        if (countryImgUrl != other.countryImgUrl) return false
        if (id != other.id) return false
        // List equality is element by element in order, using Person's data-class equals, so the
        // same travellers in a different order do not match.
        if (travellers != other.travellers) return false
        // PolicyContacts compares email and phone by value.
        if (contacts != other.contacts) return false
        if (isYearly != other.isYearly) return false
        if (consultation != other.consultation) return false
        // compareTo gives a total order, so NaN matches NaN while 0.0f and -0.0f differ; this
        // agrees with the bit-based Float hash used in hashCode.
        if (transactionRevenue.compareTo(other.transactionRevenue) != 0) return false
        if (transactionId != other.transactionId) return false
        if (territoryAnalyticName != other.territoryAnalyticName) return false

        return true
    }

    /**
     * Mirrors equals field by field; a null region contributes 0 before the first multiply.
     */
    override fun hashCode(): Int {
        var result = region?.hashCode() ?: 0
        result = 31 * result + from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + policyNumber.hashCode()
        result = 31 * result + countryImgUrl.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + travellers.hashCode()
        result = 31 * result + contacts.hashCode()
        // The Boolean contributes 1 for true and 0 for false.
        result = 31 * result + (if (isYearly) 1 else 0)
        result = 31 * result + consultation.hashCode()
        result = 31 * result + transactionRevenue.hashCode()
        result = 31 * result + transactionId.hashCode()
        result = 31 * result + territoryAnalyticName.hashCode()
        return result
    }

    /**
     * Nested travellers, contacts and consultation print through their own toString.
     */
    override fun toString(): String {
        return "Policy(region=$region, from=$from, to=$to, amount=$amount, price=$price, options=$options, " +
            "policyNumber=$policyNumber, countryImgUrl=$countryImgUrl, id=$id, travellers=$travellers, " +
            "contacts=$contacts, isYearly=$isYearly, consultation=$consultation, " +
            "transactionRevenue=$transactionRevenue, transactionId=$transactionId, " +
            "territoryAnalyticName=$territoryAnalyticName)"
    }
}
