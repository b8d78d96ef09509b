/*
 * A country record that Gson fills from JSON keys named the same as its properties. It carries
 * ids, display text, two image URLs, search keys and an analytics label.
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("territoryId")
    val territoryId: Long,
    @SerializedName("flagImgUrl")
    val flagImgUrl: String,
    @SerializedName("countryImgUrl")
    val countryImgUrl: String,
    @SerializedName("searchKeys")
    val searchKeys: List<String>,
    @SerializedName("analyticsName")
    val analyticsName: String,
)
