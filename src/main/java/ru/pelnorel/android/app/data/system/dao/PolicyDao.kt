package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Single
import ru.pelnorel.android.app.data.system.entity.PolicyEntity

@Dao
interface PolicyDao {
    @Query("SELECT * from policyentity")
    fun getAll(): Flowable<List<PolicyEntity>>

    /**
     * Looks up by the primary key policyNumber, not the id column.
     */
    @Query("SELECT * from policyentity WHERE policyNumber = :id")
    fun getById(id: String): Single<PolicyEntity?>

    /**
     * A policyNumber already stored aborts this insert; clear with deleteAll first.
     */
    @Insert
    fun insertAll(policyEntity: List<PolicyEntity>)

    /** A paid prolongation saves its policy again under the same policyNumber, which replaces the stored one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(policyEntity: PolicyEntity)

    @Query("DELETE from policyentity")
    fun deleteAll()
}
