/*
 * Caches persons by string id: getAll streams the table, and insert and insertAll abort on an id
 * already stored, so replacing one person takes deleteById and then insert.
 */
package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import ru.pelnorel.android.app.data.system.entity.PersonEntity

@Dao
interface PersonDao {
    @Query("SELECT * from person")
    fun getAll(): Flowable<List<PersonEntity>>

    /**
     * Despite the nullable type, Room's Single reports a missing id as an EmptyResultSetException
     * error rather than emitting null.
     */
    @Query("SELECT * from person WHERE id = :id")
    fun getById(id: String): Single<PersonEntity?>

    @Insert
    fun insertAll(personEntities: List<PersonEntity>)

    @Query("DELETE FROM person WHERE id = :id")
    fun deleteById(id: String)

    @Insert
    fun insert(personEntity: PersonEntity)

    @Query("DELETE from person")
    fun deleteAll()

    // Replaces all stored persons with the given list.
    @Transaction
    fun saveAll(personEntities: List<PersonEntity>) {
        deleteAll()
        insertAll(personEntities)
    }
}
