package ru.pelnorel.android.app.data.system.database

import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.dao.EntityDao
import ru.pelnorel.android.app.data.system.dao.PolicyDao

/**
 * One database serves both DAOs, so policies and their extras share one schema version.
 */
abstract class PolicyDatabase : RoomDatabase() {
    abstract fun getPolicyDao(): PolicyDao
    abstract fun getPolicyExtraDao(): EntityDao
}
