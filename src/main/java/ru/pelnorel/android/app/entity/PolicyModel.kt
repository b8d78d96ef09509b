package ru.pelnorel.android.app.entity

import java.util.Date

/**
 * dates is an Array, so the generated equals and hashCode compare it by reference.
 */
data class PolicyModel(
    var id: Int?,
    val countries: List<Country>,
    val dates: Array<Date>,
    val isYearly: Boolean,
    val ageGroups: Map<Long, Int>,
    val promoCode: String,
    val price: String,
    val groupsString: String,
    val persons: List<Person>,
    val contact: Contacts
)
