/*
 * Room type converter that stores a single PolicyContacts object as JSON text with Gson and
 * rebuilds it from that text when the column is read.
 */
package ru.pelnorel.android.app.data.system.json

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import ru.pelnorel.android.app.entity.PolicyContacts

class PolicyContactsJson {

    private val gson = Gson()

    @TypeConverter
    fun toJson(policyContacts: PolicyContacts): String {
        return gson.toJson(policyContacts)
    }

    @TypeConverter
    fun fromJson(serialized: String): PolicyContacts {
        // For this non-generic type the TypeToken gives the same type as
        // PolicyContacts::class.java.
        val type: Type = object : TypeToken<PolicyContacts>() {}.type
        return gson.fromJson(serialized, type)
    }

}
