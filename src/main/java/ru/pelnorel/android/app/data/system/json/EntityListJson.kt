/*
 * Room type converter that stores a List<NamedId> column as JSON text with Gson and parses it back
 * for reads.
 */
package ru.pelnorel.android.app.data.system.json

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import ru.pelnorel.android.app.entity.NamedId

class EntityListJson {

    private val gson = Gson()

    @TypeConverter
    fun toJson(values: List<NamedId>): String {
        return gson.toJson(values)
    }

    @TypeConverter
    fun fromJson(serialized: String): List<NamedId> {
        // The TypeToken keeps the generic NamedId element type, so Gson does not return generic
        // maps for the elements.
        val type: Type = object : TypeToken<List<NamedId>>() {}.type
        return gson.fromJson(serialized, type)
    }

}
