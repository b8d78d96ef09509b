package ru.pelnorel.android.app.data.converter

/**
 * Two-way converter between an app model and its stored entity: toEntity reads a stored entity back
 * into the model, convert turns the model into the entity to store.
 */
interface Converter<MODEL, ENTITY> {

    fun toEntity(item: ENTITY): MODEL

    /**
     * extra carries input that is specific to each converter.
     */
    fun convert(item: MODEL, extra: Any? = null): ENTITY
}
