/*
 * Lets Room store a list of Country objects as one JSON string column and read it back with Gson.
 */
package ru.pelnorel.android.app.data.system.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.pelnorel.android.app.entity.Country

class CountryListConverter {

    private val gson = Gson()

    @TypeConverter
    fun fromJson(serialize: String): List<Country> {
        // The TypeToken carries List<Country> past erasure, so Gson builds Country items instead
        // of generic maps.
        val mapType = object : TypeToken<List<Country>>() {}.type
        return gson.fromJson<List<Country>>(serialize, mapType)
    }

    @TypeConverter
    fun toJson(values: List<Country>): String {
        return gson.toJson(values)
    }
}
