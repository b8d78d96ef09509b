/*
 * Gson body linking a payment id to a policy id, optionally nesting a PaymentMethodRequest as its
 * paymentMethod object.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

data class PaymentRequest(
    @SerializedName("paymentId") val paymentId: String,
    @SerializedName("policyId") val policyId: String,
    @SerializedName("intercomId") val intercomId: String?,
    @SerializedName("paymentMethod") val paymentMethod: PaymentMethodRequest?,
    @SerializedName("paymentSource") val paymentSource: Int?,
    @SerializedName("flow") val flow: Int
)
