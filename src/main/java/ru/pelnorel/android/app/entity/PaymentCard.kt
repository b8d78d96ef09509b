/*
 * Gson-mapped saved payment card, plus a companion factory for a Google Pay entry that is shaped
 * like a card. The factory's "gpay" cardType is what the isGooglePayCard extension in
 * PaymentCardKt checks, which in turn makes paymentIdentifier return null. Equality and hashing
 * cover all six constructor fields, including the private ids.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName
import java.util.Date

class PaymentCard(
    @SerializedName("id")
    private val id: String?,
    @SerializedName("PaymentMethodId")
    private val paymentMethodId: String,
    @SerializedName("CardType")
    val cardType: String,
    @SerializedName("EndsWith")
    val endsWith: String,
    @SerializedName("CardExpirationDate")
    val cardExpirationDate: Date,
    @SerializedName("Flow")
    val flow: Int
) {
    /**
     * Null for the Google Pay entry; otherwise id, falling back to paymentMethodId when id is null
     * (id null, paymentMethodId "pm1" gives "pm1").
     */
    val paymentIdentifier get() = if (isGooglePayCard()) null else id ?: paymentMethodId
    /**
     * Only flow 7 counts; the Google Pay entry's -1 is always false.
     */
    val isSevenFlow get() = flow == 7


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentCard) return false

        if (id != other.id) return false
        if (paymentMethodId != other.paymentMethodId) return false
        if (cardType != other.cardType) return false
        if (endsWith != other.endsWith) return false
        // Date equality compares millisecond instants, so two cards must expire at exactly the
        // same moment.
        if (cardExpirationDate != other.cardExpirationDate) return false
        if (flow != other.flow) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + paymentMethodId.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + endsWith.hashCode()
        result = 31 * result + cardExpirationDate.hashCode()
        result = 31 * result + flow
        return result
    }

    override fun toString(): String {
        return "PaymentCard(id=$id, paymentMethodId=$paymentMethodId, cardType=$cardType, endsWith=$endsWith, " +
            "cardExpirationDate=$cardExpirationDate, flow=$flow)"
    }

    companion object {
        fun createGooglePay(): PaymentCard {
            // Date(Long.MAX_VALUE) is the latest representable date, so this entry never looks
            // expired by date comparison.
            return PaymentCard("gpay", "gpay", "gpay", "Google Pay", Date(Long.MAX_VALUE), -1)
        }
    }
}
