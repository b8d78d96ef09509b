/*
 * Holds a price quote in one currency, where basePrice may be absent from the JSON and is then
 * null.
 */
package ru.pelnorel.android.app.data.model

import com.google.gson.annotations.SerializedName

data class ProlongPriceResponse(
    @SerializedName("price")
    val price: Float,
    @SerializedName("basePrice")
    val basePrice: Float?,
    @SerializedName("currency")
    val currency: String,
)
