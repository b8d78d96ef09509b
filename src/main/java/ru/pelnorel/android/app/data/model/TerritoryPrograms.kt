/*
 * Lists a territory's program rates and its analytics name; Gson leaves either null when its key
 * is absent.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

class TerritoryPrograms {
    @SerializedName("programs")
    val programs: List<RateData>? = null

    @SerializedName("territoryAnalyticsName")
    val territoryAnalyticsName: String? = null
}
