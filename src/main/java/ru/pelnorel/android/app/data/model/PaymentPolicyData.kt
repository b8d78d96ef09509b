/*
 * Links a policy id to optional gateway request data, null when the response omits it.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class PaymentPolicyData(

    @SerializedName("policyId")
    val policyId: String,

    @SerializedName("paymentGateway")
    val paymentGatewayData: PaymentGatewayData?

)
