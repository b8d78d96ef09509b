/*
 * One age-group row with a mutable count, bound to the i_age_group layout.
 */
package ru.pelnorel.android.app.ui.buyflow.agegroups

import com.d.a.a_2

import ru.pelnorel.android.app.R

data class AgeGroupModel(
    val id: Long,
    val title: String,
    val description: String,
    var count: Int
) : a_2(R.layout.i_age_group)
