/*
 * Maps age group data into AgeGroupEntity records and stamps each one with its position in the
 * source list.
 */
package ru.pelnorel.android.app.data.factory

import javax.inject.Inject
import ru.pelnorel.android.app.data.model.AgeGroupData
import ru.pelnorel.android.app.data.system.entity.AgeGroupEntity

class ListItemConverter @Inject constructor() : Converter<AgeGroupData, AgeGroupEntity> {

    /**
     * args must be an Int position; anything else fails the cast with an exception.
     */
    override fun convert(item: AgeGroupData, args: Any?): AgeGroupEntity {
        return AgeGroupEntity(
            args as Int,
            item.id,
            item.name,
            item.description,
            item.minAge,
            item.maxAge,
            item.defaultCount,
            item.plural
        )
    }

    fun toSystemItems(items: List<AgeGroupData>): List<AgeGroupEntity> {
        return items.asSequence()
            .map {
                // The position comes from indexOf, the first index holding an equal element; for
                // [a, b, c], b gets 1.
                convert(it, items.indexOf(it))
            }
            .toList()
    }
}
