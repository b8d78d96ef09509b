/*
 * Gson-mapped account record where each property takes its value from the JSON key of the same
 * name, and only phoneCountryCode and homeCountry are declared nullable.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String,
    @SerializedName("isNewUser") val isNewUser: Boolean,
    @SerializedName("isPasswordSet") val isPasswordSet: Boolean,
    @SerializedName("phone") val phone: String,
    @SerializedName("phoneCountryCode") val phoneCountryCode: String?,
    @SerializedName("homeCountry") val homeCountry: String?
)
