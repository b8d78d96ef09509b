package ru.pelnorel.android.app.data.system.database

import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.dao.PersonDao

/**
 * Room generates the implementation, and the person DAO is reached only through this accessor.
 */
abstract class PersonDatabase : RoomDatabase() {
    abstract fun getPersonDao(): PersonDao
}
