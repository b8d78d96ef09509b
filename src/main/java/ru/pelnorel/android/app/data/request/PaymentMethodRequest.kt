/*
 * Gson body describing a payment method by token, type, card number and CVV.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

data class PaymentMethodRequest(
    @SerializedName("token") val token: String,
    @SerializedName("type") val type: String,
    @SerializedName("cardNumber") val cardNumber: String,
    @SerializedName("cardCvv") val encryptedCvv: String
)
