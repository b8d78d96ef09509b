/*
 * Describes one HTTP request to a payment gateway, plus the keys, customer id and client secret
 * the payment flow needs, as read from JSON by Gson.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class PaymentGatewayData(
    @SerializedName("url")
    val url: String,

    @SerializedName("httpVerb")
    val requestMethod: String,

    @SerializedName("httpHeaders")
    val headers: Map<String, String>,

    @SerializedName("body")
    val body: String,

    @SerializedName("ephemeralKey")
    val ephemeralKey: String,

    @SerializedName("publishableKey")
    val publishableKey: String,

    @SerializedName("customerId")
    val customerId: String,

    @SerializedName("clientSecret")
    val clientSecret: String
)
