package ru.pelnorel.android.app.data.system.converter

import javax.inject.Inject
import ru.pelnorel.android.app.data.converter.Converter
import ru.pelnorel.android.app.data.system.entity.AgeGroupEntity
import ru.pelnorel.android.app.entity.AgeGroup

class AgeGroupConverter @Inject constructor() : Converter<AgeGroup, AgeGroupEntity> {

    /**
     * Builds the domain AgeGroup from the stored entity; the stored sortedId is kept as its sortedId.
     */
    override fun toEntity(item: AgeGroupEntity): AgeGroup {
        return AgeGroup(
            sortedId = item.sortedId,
            id = item.id,
            name = item.name,
            description = item.description,
            minAge = item.minAge,
            maxAge = item.maxAge,
            defaultCount = item.defaultCount,
            plural = item.plural
        )
    }

    /**
     * sortedId must be a non-null Int, or the cast throws. toEntity reads it back as sortedId.
     */
    override fun convert(item: AgeGroup, sortedId: Any?): AgeGroupEntity {
        return AgeGroupEntity(
            sortedId = sortedId as Int,
            id = item.id,
            name = item.name,
            description = item.description,
            minAge = item.minAge,
            maxAge = item.maxAge,
            plural = item.plural,
            defaultCount = item.defaultCount)
    }

    /**
     * Keeps the input order.
     */
    fun toEntityList(items: List<AgeGroupEntity>): List<AgeGroup> =
        items.asSequence().map { toEntity(it) }.toList()
}
