/*
 * Turns a JSON string into an AgeGroupPlural constant by upper-casing it and matching the enum
 * name. A string with no matching constant makes valueOf throw IllegalArgumentException, which
 * fails the parse.
 */
package ru.pelnorel.android.app.data.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ru.pelnorel.android.app.entity.AgeGroupPlural
import java.lang.reflect.Type

class AgeGroupPluralDeserializer : JsonDeserializer<AgeGroupPlural> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): AgeGroupPlural =
            AgeGroupPlural.valueOf(json.asString.toUpperCase())
}
