/*
 * Body for prolongation pricing and policy updates. A policy id and a new end date are required,
 * and promo, flow and payment method id default to null. Equality covers all five fields.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * toDate is serialized under the key periodTo, and the payment method id is sent under
 * PaymentMethodId, spelled with a capital P.
 */
class GetProlongationPriceRequest(
        @SerializedName("id") private val id: String,
        @SerializedName("periodTo") private val toDate: Date,
        @SerializedName("promo") private val promo: String? = null,
        @SerializedName("flow") private val flow: Int? = null,
        @SerializedName("PaymentMethodId") private val paymentMethodId: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetProlongationPriceRequest) return false
        return id == other.id &&
                toDate == other.toDate &&
                promo == other.promo &&
                flow == other.flow &&
                paymentMethodId == other.paymentMethodId
    }

    /**
     * Each null optional adds 0 before the next multiply by 31, so null fields never throw and
     * still shift the result.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + toDate.hashCode()
        result = 31 * result + (promo?.hashCode() ?: 0)
        result = 31 * result + (flow?.hashCode() ?: 0)
        result = 31 * result + (paymentMethodId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetProlongationPriceRequest(id=$id, toDate=$toDate, promoCode=$promo, flow=$flow, paymentMethodId=$paymentMethodId)"
    }
}
