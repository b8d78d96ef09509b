/*
 * Holds one age bracket with its minimum and maximum age, a default count that can be changed, and
 * its plural labels.
 */
package ru.pelnorel.android.app.entity

data class AgeGroup(
    val sortedId: Int,
    val id: Long,
    val name: String,
    val description: String,
    val minAge: Int,
    val maxAge: Int,
    var defaultCount: Int,
    val plural: Map<AgeGroupPlural, String>,
)
