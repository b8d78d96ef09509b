package ru.pelnorel.android.app.data.system.database

import androidx.room.RoomDatabase
import ru.pelnorel.android.app.data.system.dao.ItemDao

/**
 * Room generates the implementation, and the item DAO is reached only through this accessor.
 */
abstract class SubscriptionTypeDatabase : RoomDatabase() {
    abstract fun getSubscriptionTypeDao(): ItemDao
}
