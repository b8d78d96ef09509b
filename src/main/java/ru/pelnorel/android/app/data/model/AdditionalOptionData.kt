package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

/**
 * Информация о дополнительной опции.
 */
data class AdditionalOptionData(
        @SerializedName("id") val id: Long,
        @SerializedName("option") val option: String,
        @SerializedName("name") val name: String,
        @SerializedName("description") val description: String,
        @SerializedName("isEnabled") val isEnabled: Boolean,
        @SerializedName("canBeChanged") val canBeChange: Boolean,
        @SerializedName("price") val price: Float,
        @SerializedName("basePrice") val basePrice: Float?,
        @SerializedName("priceCurrency") val priceCurrency: String,
        @SerializedName("analyticsName") val analyticsName: String
)
