/*
 * Stores PolicyModel rows in the entity table; getAll returns a plain list once rather than a
 * stream of table changes.
 */
package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ru.pelnorel.android.app.entity.PolicyModel

@Dao
interface EntityDao {

    @Query("SELECT * FROM entity")
    fun getAll(): List<PolicyModel>

    @Insert
    fun insert(policyModel: PolicyModel)

    @Query("DELETE from entity")
    fun deleteAll()
}
