/*
 * Converts additional options both ways. InsuranceConverter uses toEntity for rate options, and
 * convert maps an entity back to the data form.
 */
package ru.pelnorel.android.app.data.factory

import javax.inject.Inject
import java.util.Currency
import ru.pelnorel.android.app.data.model.AdditionalOptionData
import ru.pelnorel.android.app.entity.AdditionalOption

class OptionConverter @Inject constructor() : Converter<AdditionalOption, AdditionalOptionData> {

    /**
     * The second field is always written as an empty string. The currency is kept only as its ISO
     * code string.
     */
    override fun convert(item: AdditionalOption, args: Any?) =
        AdditionalOptionData(
            item.id,
            "",
            item.title,
            item.description,
            item.isEnable,
            item.canBeChange,
            item.price,
            basePrice = item.basePrice,
            priceCurrency = item.currency.currencyCode,
            analyticsName = item.analyticsName
        )

    /**
     * The priceCurrency string is parsed back through Currency.getInstance, which throws on an
     * unknown or invalid code.
     */
    fun toEntity(item: AdditionalOptionData): AdditionalOption {
        return AdditionalOption(
            item.id,
            item.name,
            item.description,
            item.isEnabled,
            item.canBeChange,
            item.price,
            item.basePrice,
            Currency.getInstance(item.priceCurrency),
            item.analyticsName
        )
    }
}
