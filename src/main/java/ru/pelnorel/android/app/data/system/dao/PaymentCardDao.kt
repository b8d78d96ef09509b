/*
 * Caches payment cards: getAll and getByFlow stream rows and emit again after each write,
 * deleteById drops one card, and saveAll swaps the whole set in one transaction, rolled back if a
 * duplicate id aborts the insert.
 */
package ru.pelnorel.android.app.data.system.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import ru.pelnorel.android.app.data.system.entity.PaymentCardEntity

@Dao
interface PaymentCardDao {

    @Query("SELECT * FROM paymentcardentity")
    fun getAll(): Flowable<List<PaymentCardEntity>>

    /**
     * Matches flow exactly; a value that no card carries emits an empty list, not an error.
     */
    @Query("SELECT * FROM paymentcardentity WHERE flow = :flow")
    fun getByFlow(flow: Int): Flowable<List<PaymentCardEntity>>

    @Query("DELETE FROM paymentcardentity WHERE id = :id")
    fun deleteById(id: String)

    @Insert
    fun insertAll(paymentCardEntities: List<PaymentCardEntity>)

    @Query("DELETE FROM paymentcardentity")
    fun deleteAll()

    // Replaces all stored payment cards with the given list.
    @Transaction
    fun saveAll(paymentCardEntities: List<PaymentCardEntity>) {
        deleteAll()
        insertAll(paymentCardEntities)
    }
}
