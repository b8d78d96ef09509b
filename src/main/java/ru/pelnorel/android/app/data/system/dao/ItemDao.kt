/*
 * Keeps ContactData in item_db; insertAll aborts on a duplicate key and is not paired with
 * deleteAll in a transaction, so callers must order those calls.
 */
package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.system.entity.ContactData

@Dao
interface ItemDao {
    @Query("SELECT * from item_db")
    fun getAll(): Flowable<List<ContactData>>

    @Insert
    fun insertAll(contactData: List<ContactData>)

    @Query("DELETE from item_db")
    fun deleteAll()
}
