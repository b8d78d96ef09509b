/*
 * Lets Room store a Contacts object as a JSON string column and rebuild it with Gson from that
 * string.
 */
package ru.pelnorel.android.app.data.system.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import ru.pelnorel.android.app.entity.Contacts

class ContactInfoConverter {

    private val gson = Gson()

    @TypeConverter
    fun toJson(contact: Contacts): String = gson.toJson(contact)

    @TypeConverter
    fun fromJson(serialized: String): Contacts = gson.fromJson(serialized, Contacts::class.java)
}
