/*
 * Body for checking a purchase. The policy id, the payment id (sent under the key
 * payGlobalPaymentId) and flow are required, while paymentMethodId and intercom may be null.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

class CheckPurchaseRequest(@SerializedName("policyId") private val policyId: String,
                           @SerializedName("payGlobalPaymentId") private val payUPaymentId: String,
                           @SerializedName("paymentMethodId") private val paymentMethodId: String?,
                           @SerializedName("flow") private val flow: Int,
                           @SerializedName("intercom") private val intercom: String?)
