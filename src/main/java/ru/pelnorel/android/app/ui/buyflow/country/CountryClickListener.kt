/*
 * Passes a clicked row's country model from the row to its screen.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

interface CountryClickListener {
    fun onCountryClicked(country: CountryUiModel)
}
