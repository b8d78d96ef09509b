package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Информация о геолокации пользователя.
 */
data class CheckGeoData(
        // определен ли IP как иностранный
        @SerializedName("isForeignIp") var foreign: Boolean,
        // предполагаемая страна пользователя
        @SerializedName("countryCode") var homeCountry: String?,
        @SerializedName("phoneCountryCode") var phoneCountryCode: String?
)
