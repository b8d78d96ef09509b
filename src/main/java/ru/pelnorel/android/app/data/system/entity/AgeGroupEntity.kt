/*
 * Rows are keyed by sorted_id, which AgeGroupDao orders by, while age_group_id is only looked up,
 * so two groups sharing a sorted_id replace each other on insert; plural needs a Room type
 * converter.
 */
package ru.pelnorel.android.app.data.system.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.pelnorel.android.app.entity.AgeGroupPlural

@Entity
data class AgeGroupEntity(
        @PrimaryKey
        @ColumnInfo(name = "sorted_id")
        val sortedId: Int,
        @ColumnInfo(name = "age_group_id")
        val id: Long,
        val name: String,
        val description: String,
        @ColumnInfo(name = "min_age")
        val minAge: Int,
        @ColumnInfo(name = "max_age")
        val maxAge: Int,
        @ColumnInfo(name = "default_count")
        val defaultCount: Int,
        val plural: Map<AgeGroupPlural, String>
)
