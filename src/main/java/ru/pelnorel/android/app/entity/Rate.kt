/*
 * One priced option with its insured amount, two Currency values, extra options and program id;
 * price, basePrice and the selection flag can be changed.
 */
package ru.pelnorel.android.app.entity

import java.util.Currency

data class Rate(
    val id: Long,
    val insuranceAmount: Float,
    val insuranceCurrency: Currency,
    var price: Float,
    val currency: Currency,
    val description: String,
    var isSelect: Boolean,
    val additionalOptions: List<AdditionalOption>,
    val programId: Long,
    var basePrice: Float?,
    val analyticsName: String,
)
