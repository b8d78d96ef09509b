/*
 * Body for the PATCH purchase call that updates a prolongation. id, end date and flow are
 * required, while the policy id, promo code and several payment references may be null. Equality
 * compares all ten fields, and hashCode mixes the same ten in the same order, so equal requests
 * hash alike.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Parameters that default to null can be skipped by name at the call site. policyId, promo and
 * paymentMethod have no default and must be passed, even as null.
 */
class PatchProlongPolicyRequest(@SerializedName("id") private val id: String,
                                @SerializedName("policyId") private val policyId: String?,
                                @SerializedName("periodTo") private val to: Date,
                                @SerializedName("promo") private val promo: String?,
                                @SerializedName("googlePayToken") private val googlePayToken: String? = null,
                                @SerializedName("paymentMethod") private val paymentMethod: PaymentMethodRequest?,
                                @SerializedName("flow") private val flow: Int,
                                @SerializedName("paymentMethodId") private val paymentMethodId: String? = null,
                                @SerializedName("payGlobalPaymentId") private val payGlobalPaymentId: String? = null,
                                @SerializedName("payment_id") private val paymentId: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatchProlongPolicyRequest) return false

        if (id != other.id) return false
        if (policyId != other.policyId) return false
        if (to != other.to) return false
        if (promo != other.promo) return false
        if (googlePayToken != other.googlePayToken) return false
        // PaymentMethodRequest is compared with its own equals. Unless that class overrides
        // equals, two identical but separately built payment methods count as different.
        if (paymentMethod != other.paymentMethod) return false
        if (flow != other.flow) return false
        if (paymentMethodId != other.paymentMethodId) return false
        if (payGlobalPaymentId != other.payGlobalPaymentId) return false
        if (paymentId != other.paymentId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (policyId?.hashCode() ?: 0)
        result = 31 * result + to.hashCode()
        result = 31 * result + (promo?.hashCode() ?: 0)
        result = 31 * result + (googlePayToken?.hashCode() ?: 0)
        result = 31 * result + (paymentMethod?.hashCode() ?: 0)
        // flow is a non-null Int, so its value is added directly instead of a hash. For flow 2
        // this step is 31 * result + 2.
        result = 31 * result + flow
        result = 31 * result + (paymentMethodId?.hashCode() ?: 0)
        result = 31 * result + (payGlobalPaymentId?.hashCode() ?: 0)
        result = 31 * result + (paymentId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PatchProlongPolicyRequest(id=$id, policyId=$policyId, to=$to, promo=$promo, gpayToken=$googlePayToken, paymentMethodRequest=$paymentMethod, flow=$flow, paymentMethodId=$paymentMethodId, payUPaymentId=$payGlobalPaymentId, paymentId=$paymentId)"
    }


}
