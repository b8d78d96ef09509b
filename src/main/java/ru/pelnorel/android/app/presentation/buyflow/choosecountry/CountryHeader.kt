package ru.pelnorel.android.app.presentation.buyflow.choosecountry

import com.d.a.a_2
import ru.pelnorel.android.app.R

/**
 * The letter row that opens a section of the country list.
 */
data class CountryHeader(val letter: String) : a_2(R.layout.i_country_letter)
