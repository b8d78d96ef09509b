/*
 * One row per card id; cardExpirationDate needs a Date type converter, and getByFlow filters on
 * flow.
 */
package ru.pelnorel.android.app.data.system.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class PaymentCardEntity(
        @PrimaryKey
        val id: String,
        val cardType: String,
        val endsWith: String,
        val cardExpirationDate: Date,
        val flow: Int
)
