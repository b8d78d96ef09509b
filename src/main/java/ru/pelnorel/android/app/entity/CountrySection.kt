/*
 * A titled group of countries; Gson reads the country list from the JSON key "objects".
 */
package ru.pelnorel.android.app.entity

import com.google.gson.annotations.SerializedName

data class CountrySection(
    @SerializedName("title")
    val title: String,
    @SerializedName("objects")
    val countries: List<Country>
)
