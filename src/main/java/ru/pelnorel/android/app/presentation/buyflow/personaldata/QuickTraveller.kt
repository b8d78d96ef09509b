/*
 * Holds one traveller's id, names, birthday text and the mutable selected, expanded and checked
 * flags.
 */
package ru.pelnorel.android.app.presentation.buyflow.personaldata

import ru.pelnorel.android.app.R

class QuickTraveller(
    val id: String,
    val surname: String,
    val name: String,
    val birthday: String,
    var selected: Boolean = false,
    var expanded: Boolean = false,
    var checked: Boolean = false
) : com.d.a.a_2(R.layout.i_quick_traveller)
