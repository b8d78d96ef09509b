/*
 * One row per policyNumber, not per the separate id field; the dates, traveller and consultation
 * lists and contacts are stored through Room type converters.
 */
package ru.pelnorel.android.app.data.system.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.entity.PolicyContacts

@Entity
data class PolicyEntity(
        @PrimaryKey
        val policyNumber: String,
        val region: String,
        val from: Date,
        val to: Date,
        val amount: String,
        val price: String,
        val options: String,
        val countryImgUrl: String,
        val id: String,
        val travellers: List<Person>,
        val contacts: PolicyContacts,
        val isYearly: Boolean,
        val consultation: List<@JvmSuppressWildcards NamedId>
)
