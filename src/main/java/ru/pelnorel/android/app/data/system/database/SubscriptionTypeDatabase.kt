/*
 * Room database at schema version 4 with a single ContactData table, accessed through ItemDao,
 * with no type converters registered.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.entity.ContactData
import ru.pelnorel.android.app.data.system.dao.ItemDao

@Database(entities = [ContactData::class], version = 4, exportSchema = false)
abstract class SubscriptionTypeDatabase : RoomDatabase() {
    abstract fun getSubscriptionTypeDao(): ItemDao
}
