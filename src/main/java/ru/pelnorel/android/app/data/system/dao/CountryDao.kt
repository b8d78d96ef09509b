/*
 * saveAll clears and refills the country table in one transaction. insertAll aborts on a duplicate
 * title, and the delete then rolls back too, so getAll subscribers keep the previous sections.
 */
package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.system.entity.CountrySectionEntity

@Dao
interface CountryDao {

    @Query("SELECT * FROM country")
    fun getAll(): Flowable<List<CountrySectionEntity>>

    @Insert
    fun insertAll(countryEntity: List<CountrySectionEntity>)

    @Query("DELETE FROM country")
    fun deleteAll()

    // Replaces all stored country sections with the given list.
    @Transaction
    fun saveAll(countryEntity: List<CountrySectionEntity>) {
        deleteAll()
        insertAll(countryEntity)
    }
}
