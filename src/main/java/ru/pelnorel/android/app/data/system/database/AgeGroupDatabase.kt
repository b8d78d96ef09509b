package ru.pelnorel.android.app.data.system.database

import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.dao.AgeGroupDao

/**
 * Room generates the implementation, and the DAO is reached only through this accessor.
 */
abstract class AgeGroupDatabase : RoomDatabase() {
    abstract fun getAgeGroupDao(): AgeGroupDao
}
