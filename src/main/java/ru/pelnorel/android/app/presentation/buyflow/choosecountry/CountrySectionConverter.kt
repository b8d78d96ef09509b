/*
 * Flattens country sections into one list: each section adds a CountryHeader with its title, then
 * its countries as unselected CountryUiModel rows.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import javax.inject.Inject
import com.d.a.a_2
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.CountrySection

class CountrySectionConverter @Inject constructor() : Converter<CountrySection, List<a_2>> {
    override fun convert(item: CountrySection, param: Any?) =
        mutableListOf<a_2>().apply {
            add(CountryHeader(item.title))
            addAll(item.countries.map { CountryUiModel(it, false) })
        }

    /**
     * Input order is kept: sections A with two countries and B with one give header A, two rows,
     * header B, one row.
     */
    fun convertSections(items: List<CountrySection>) =
        items.asSequence().map { convert(it) }.toList().flatten()
}
