/*
 * Holds one tokenized card record read from JSON by Gson, each property bound to its wire key by
 * @SerializedName.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * The card appears only as a BIN, last four digits and an encrypted CVV; dates and enum-like
 * fields stay unparsed strings, and passValidation carries the pass_luhn_validation flag.
 */
data class PayUCardResponse(
    @SerializedName("token")
    val token: String,
    @SerializedName("created")
    val created: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("state")
    val state: String,
    @SerializedName("vendor")
    val vendor: String,
    @SerializedName("issuer")
    val issuer: String,
    @SerializedName("level")
    val level: String,
    @SerializedName("pass_luhn_validation")
    val passValidation: Boolean,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("bin_number")
    val binNumber: String,
    @SerializedName("card_type")
    val cardType: String,
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("holder_name")
    val holderName: String,
    @SerializedName("expiration_date")
    val expirationDate: String,
    @SerializedName("last_4_digits")
    val lastFourDigits: String,
    @SerializedName("encrypted_cvv")
    val encryptedCvv: String
)
