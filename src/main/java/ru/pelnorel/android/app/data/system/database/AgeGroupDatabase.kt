/*
 * Room database at schema version 4 holding the AgeGroupEntity table, read and written through
 * AgeGroupDao, with AgeGroupPluralMapConverter registered for field types Room cannot store on its
 * own.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.pelnorel.android.app.data.system.converter.AgeGroupPluralMapConverter
import ru.pelnorel.android.app.data.system.entity.AgeGroupEntity
import ru.pelnorel.android.app.data.system.dao.AgeGroupDao

@Database(entities = [AgeGroupEntity::class], version = 4, exportSchema = false)
@TypeConverters(AgeGroupPluralMapConverter::class)
abstract class AgeGroupDatabase : RoomDatabase() {
    abstract fun getAgeGroupDao(): AgeGroupDao
}
