package ru.pelnorel.android.app.data.system.database

import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.dao.CountryDao

/**
 * Room generates the implementation, and the country DAO is reached only through this accessor.
 */
abstract class CountrySectionDatabase : RoomDatabase() {
    abstract fun getCountrySectionDao(): CountryDao
}
