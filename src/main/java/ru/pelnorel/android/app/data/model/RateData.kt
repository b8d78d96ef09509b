/*
 * Describes one insurance program rate read by Gson: its program identity, coverage amount and
 * currency, selling price and currency, and a list of extra options.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Coverage and price use separate currency fields; only description and basePrice are nullable.
 */
data class RateData(

    @SerializedName("id")
    val id: Long,

    @SerializedName("programId")
    val programId: Long,

    @SerializedName("programCode")
    val programCode: String,

    @SerializedName("programName")
    val programName: String,

    @SerializedName("description")
    val description: String?,

    @SerializedName("altDescription")
    val altDescription: String,

    @SerializedName("insuranceCurrency")
    val insuranceCurrency: String,

    @SerializedName("default")
    val default: Boolean,

    @SerializedName("amount")
    val amount: Float,

    @SerializedName("price")
    val price: Float,

    @SerializedName("priceCurrency")
    val priceCurrency: String,

    @SerializedName("additionalOptions")
    val additionalOptions: List<AdditionalOptionData>,

    @SerializedName("basePrice")
    val basePrice: Float?,

    @SerializedName("analyticsName")
    val analyticsName: String,

    )
