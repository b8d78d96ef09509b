/*
 * Copies AgeGroup fields into AgeGroupModel one to one and ignores the extra parameter. mapList
 * applies this to a whole list and keeps its order.
 */
package ru.pelnorel.android.app.presentation.option

import javax.inject.Inject
import ru.pelnorel.android.app.data.factory.Converter
import ru.pelnorel.android.app.entity.AgeGroup
import ru.pelnorel.android.app.ui.buyflow.agegroups.AgeGroupModel

class AgeGroupMapper @Inject constructor() : Converter<AgeGroup, AgeGroupModel> {

    override fun convert(item: AgeGroup, additionalParameter: Any?) =
        AgeGroupModel(item.id, item.name, item.description, item.defaultCount)

    fun mapList(items: List<AgeGroup>) = items.asSequence().map { convert(it) }.toList()
}
