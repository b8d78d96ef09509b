package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import ru.pelnorel.android.app.data.system.entity.AgeGroupEntity

@Dao
interface AgeGroupDao {

    /**
     * Sorted by the primary key sorted_id, so the list follows stored sort position rather than
     * age_group_id.
     */
    @Query("SELECT * FROM agegroupentity ORDER BY sorted_id ASC")
    fun getAll(): Flowable<List<AgeGroupEntity>>

    /**
     * age_group_id is not the key; nothing here keeps it unique.
     */
    @Query("SELECT * FROM agegroupentity WHERE age_group_id = :id")
    fun getById(id: Long): Single<AgeGroupEntity>

    // Two first loads may both find the cache empty (the policy repository's and a screen's): the second one replaces.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(ageGroups: List<AgeGroupEntity>)

    @Query("DELETE FROM agegroupentity")
    fun deleteAll()

    // Replaces all stored age groups with the given list.
    @Transaction
    fun saveAll(ageGroups: List<AgeGroupEntity>) {
        deleteAll()
        insertAll(ageGroups)
    }
}
