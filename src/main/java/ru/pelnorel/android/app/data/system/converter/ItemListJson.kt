/*
 * Room type converter that stores a List<Person> column as JSON text through Gson and rebuilds the
 * list from that text when reading.
 */
package ru.pelnorel.android.app.data.system.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import ru.pelnorel.android.app.entity.Person

class ItemListJson {

    private val gson = Gson()

    @TypeConverter
    fun toJson(values: List<Person>): String {
        return gson.toJson(values)
    }

    @TypeConverter
    fun fromJson(serialized: String): List<Person> {
        // The anonymous TypeToken keeps the generic element type, so Gson builds Person objects
        // instead of generic maps.
        val type: Type = object : TypeToken<List<Person>>() {}.type
        return gson.fromJson(serialized, type)
    }

}
