/*
 * Two-way mapping contract where args carries optional extra context per call.
 */
package ru.pelnorel.android.app.data.factory

interface Converter <ENTITY, MODEL> {
    fun convert(item: ENTITY, args: Any? = null): MODEL
}
