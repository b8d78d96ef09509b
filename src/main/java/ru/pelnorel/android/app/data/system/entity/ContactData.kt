package ru.pelnorel.android.app.data.system.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored e-mail subscription type, read and written through ItemDao.
 */
@Entity(tableName = "item_db")
data class ContactData(
        @PrimaryKey
        val id: String,
        val description: String
)
