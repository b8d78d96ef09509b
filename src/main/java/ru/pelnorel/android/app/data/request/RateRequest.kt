/*
 * Gson body for a rate request: age group ids, country codes, a period and optional program
 * options and promo.
 */
package ru.pelnorel.android.app.data.request

import com.google.gson.annotations.SerializedName
import java.util.Date

data class RateRequest(
    @SerializedName("ageGroups") val ageGroups: List<Long>,
    @SerializedName("countries") val countries: List<String>,
    @SerializedName("yearly") val yearly: Boolean,
    @SerializedName("periodFrom") val from: Date,
    @SerializedName("periodTo") val to: Date,
    @SerializedName("programOptions") val options: Map<Long, List<Long>>?,
    @SerializedName("promo") val promo: String?
)
