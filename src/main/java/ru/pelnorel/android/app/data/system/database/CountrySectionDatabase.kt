/*
 * Room database at schema version 4 holding CountrySectionEntity rows, reached through CountryDao,
 * with CountryListConverter registered for field types Room cannot store on its own.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.pelnorel.android.app.data.system.converter.CountryListConverter
import ru.pelnorel.android.app.data.system.entity.CountrySectionEntity
import ru.pelnorel.android.app.data.system.dao.CountryDao

@Database(entities = [CountrySectionEntity::class], version = 4, exportSchema = false)
@TypeConverters(CountryListConverter::class)
abstract class CountrySectionDatabase : RoomDatabase() {
    abstract fun getCountrySectionDao(): CountryDao
}
