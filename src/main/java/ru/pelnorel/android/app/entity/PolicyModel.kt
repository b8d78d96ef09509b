/*
 * Room entity in the table "entity"; a null id lets Room generate the key on insert. Room stores
 * its list, array, map and object fields only through type converters.
 */
package ru.pelnorel.android.app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "entity")
data class PolicyModel(
    @PrimaryKey(autoGenerate = true)
    var id: Int?,
    val countries: List<Country>,
    val dates: Array<Date>,
    val isYearly: Boolean,
    val ageGroups: Map<Long, Int>,
    val promoCode: String,
    val price: String,
    val groupsString: String,
    val persons: List<Person>,
    val contact: Contacts
)
