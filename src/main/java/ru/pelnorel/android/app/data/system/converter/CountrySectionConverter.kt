/*
 * Maps country sections between the domain form and the stored entity form, one at a time or as
 * lists. The domain countries field and the entity objects field carry the same list in both
 * directions, and the title passes through unchanged.
 */
package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import ru.pelnorel.android.app.data.converter.Converter
import ru.pelnorel.android.app.data.system.entity.CountrySectionEntity
import ru.pelnorel.android.app.entity.CountrySection

class CountrySectionConverter @Inject constructor() : Converter<CountrySection, CountrySectionEntity> {

    override fun toEntity(item: CountrySectionEntity): CountrySection = CountrySection(
        title = item.title,
        countries = item.objects)

    /**
     * detailId is not used, which is why convertList can call convert without it.
     */
    override fun convert(item: CountrySection, detailId: Any?): CountrySectionEntity = CountrySectionEntity(
        title = item.title,
        objects = item.countries)

    /**
     * Both list helpers keep the input order, and an empty list maps to an empty list.
     */
    fun toEntityList(items: List<CountrySectionEntity>): List<CountrySection> =
        items.asSequence().map { toEntity(it) }.toList()

    fun convertList(items: List<CountrySection>): List<CountrySectionEntity> =
        items.asSequence().map { convert(it) }.toList()
}
