/*
 * One row per section title; the Country list is stored through a Room type converter.
 */
package ru.pelnorel.android.app.data.system.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.pelnorel.android.app.entity.Country

@Entity(tableName = "country")
data class CountrySectionEntity(
        @PrimaryKey
        val title: String,
        val objects: List<Country>
)
