/*
 * Room database at schema version 5 storing PaymentCardEntity rows through PaymentCardDao, with
 * DateConverter registered for its non-primitive fields. The companion exposes the single 4-to-5
 * migration so the code that builds the database can hand it to Room.
 */
package ru.pelnorel.android.app.data.system.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import ru.pelnorel.android.app.data.system.converter.DateConverter
import ru.pelnorel.android.app.data.system.entity.PaymentCardEntity
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.pelnorel.android.app.data.system.dao.PaymentCardDao

@Database(entities = [PaymentCardEntity::class], version = 5, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class PaymentMethodDatabase : RoomDatabase() {
    companion object {
        /**
         * Returns the same private migration object on every read.
         */
        val migration: Migration
            get() = MIGRATION_4_5

        // Adds the flow column to the stored payment cards
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite needs a default to add a NOT NULL column to a table that may already hold
                // rows, so every existing card ends up with flow 3.
                database.execSQL("ALTER TABLE payment_cards ADD COLUMN flow INTEGER NOT NULL DEFAULT 3")
            }
        }
    }

    abstract fun getPaymentCardDao(): PaymentCardDao
}
