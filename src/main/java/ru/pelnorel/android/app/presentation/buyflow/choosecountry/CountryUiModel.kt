/*
 * Pairs a Country with a mutable selection flag, built on a_2 with the i_country layout.
 */
package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import com.d.a.a_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.Country

data class CountryUiModel(
    val country: Country,
    var isSelected: Boolean
) : a_2(R.layout.i_country)
