/*
 * Lets Room store a Date as its milliseconds since the epoch and turn that number back into a
 * Date.
 */
package ru.pelnorel.android.app.data.system.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun toDate(l: Long) = Date(l)

    @TypeConverter
    fun fromDate(date: Date) = date.time
}
