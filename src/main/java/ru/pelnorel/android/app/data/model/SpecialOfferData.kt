/*
 * Holds a promo code with its discount and expiry as raw strings, converted by toSpecialOffer.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class SpecialOfferData(
    @SerializedName("code")
    val code: String,

    @SerializedName("discount")
    val discount: String,

    @SerializedName("validUntil")
    val validUntil: String
)
