/*
 * Lets Room store a map keyed by AgeGroupPlural as one JSON string column, with Gson handling both
 * directions.
 */
package ru.pelnorel.android.app.data.system.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.pelnorel.android.app.entity.AgeGroupPlural

class AgeGroupPluralMapConverter {

    private val gson = Gson()

    @TypeConverter
    fun fromJson(serialize: String): Map<AgeGroupPlural, String> {
        // The anonymous TypeToken keeps the generic key and value types past erasure, so Gson can
        // rebuild AgeGroupPlural keys instead of plain strings.
        val mapType = object : TypeToken<Map<AgeGroupPlural, String>>() {}.type
        return gson.fromJson<Map<AgeGroupPlural, String>>(serialize, mapType)
    }

    @TypeConverter
    fun toJson(values: Map<AgeGroupPlural, String>): String {
        return gson.toJson(values)
    }
}
