/*
 * Room database at schema version 4 with a single PersonEntity table, reached through PersonDao,
 * with no type converters registered.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.entity.PersonEntity
import ru.pelnorel.android.app.data.system.dao.PersonDao

@Database(entities = [PersonEntity::class], version = 4, exportSchema = false)
abstract class PersonDatabase : RoomDatabase() {
    abstract fun getPersonDao(): PersonDao
}
