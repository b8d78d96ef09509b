/*
 * Room type converter that stores an Array<Date> column as Gson JSON text. No adapter is
 * registered, so the dates use Gson's default date handling.
 */
package ru.pelnorel.android.app.data.system.json

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date

class DateArrayJson {

    private val gson = Gson()

    @TypeConverter
    fun fromJson(serialize: String): Array<Date> {
        // The TypeToken tells Gson to build a Date array rather than a list or untyped values.
        val type: Type = object : TypeToken<Array<Date>>() {}.type
        return gson.fromJson(serialize, type)
    }

    @TypeConverter
    fun toJson(value: Array<Date>): String {
        return gson.toJson(value)
    }

}
