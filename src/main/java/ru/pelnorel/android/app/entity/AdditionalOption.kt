/*
 * One selectable add-on with its price and currency; isEnable and price can change, and basePrice
 * may be null.
 */
package ru.pelnorel.android.app.entity

import java.util.Currency

data class AdditionalOption(
    val id: Long,
    val title: String,
    val description: String,
    var isEnable: Boolean,
    val canBeChange: Boolean,
    var price: Float,
    val basePrice: Float?,
    val currency: Currency,
    val analyticsName: String
)
