/*
 * Carries card details that Gson serializes under snake_case JSON keys, with a fixed default token
 * type.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName

data class PayURequest(
    @SerializedName("card_number") val cardNumber: String,
    @SerializedName("holder_name") val holderName: String,
    @SerializedName("expiration_date") val expirationDate: String,
    @SerializedName("credit_card_cvv") val cvv: String,
    @SerializedName("token_type") val tokenType: String = "credit_card"
)
