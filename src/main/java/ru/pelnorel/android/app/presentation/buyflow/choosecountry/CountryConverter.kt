/*
 * Wraps a Country as an unselected CountryUiModel, and toCountry returns the wrapped Country
 * unchanged.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import javax.inject.Inject
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.Country

class CountryConverter @Inject constructor() : Converter<Country, CountryUiModel> {
    override fun convert(item: Country, param: Any?) =
        CountryUiModel(item, false)

    fun toCountry(item: CountryUiModel) = item.country
}
