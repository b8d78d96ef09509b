/*
 * One row per person id; the birth date is kept as plain text, and the columns use the snake_case
 * names given here.
 */
package ru.pelnorel.android.app.data.system.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "person")
data class PersonEntity(
        @PrimaryKey
        val id: String,
        @ColumnInfo(name = "last_name")
        val lastName: String,
        @ColumnInfo(name = "first_name")
        val firstName: String,
        @ColumnInfo(name = "birth_date")
        val birthDate: String
)
