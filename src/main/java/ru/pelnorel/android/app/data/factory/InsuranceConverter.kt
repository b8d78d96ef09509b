/*
 * Builds a Rate entity from RateData. It turns each additional option through OptionConverter,
 * keeps their order, and parses both currency codes into Currency objects.
 */
package ru.pelnorel.android.app.data.factory

import javax.inject.Inject
import java.util.Currency
import ru.pelnorel.android.app.data.model.RateData
import ru.pelnorel.android.app.entity.AdditionalOption
import ru.pelnorel.android.app.entity.Rate

class InsuranceConverter @Inject constructor(private val additionalOptionConverter: OptionConverter) {

    fun toEntity(item: RateData): Rate {
        val options = mutableListOf<AdditionalOption>()
        item.additionalOptions.forEach {
            options.add(additionalOptionConverter.toEntity(it))
        }
        // Currency.getInstance throws when either currency code is not a valid ISO 4217 code, so
        // one bad code fails the whole rate. A null description becomes an empty string.
        return Rate(
            item.id,
            item.amount,
            Currency.getInstance(item.insuranceCurrency),
            item.price,
            Currency.getInstance(item.priceCurrency),
            item.description ?: "",
            item.default,
            options,
            item.programId,
            basePrice = item.basePrice,
            analyticsName = item.analyticsName
        )
    }
}
