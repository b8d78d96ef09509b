package ru.pelnorel.android.app.ui.buyflow.personaldata

import ru.pelnorel.android.app.entity.Country2

/**
 * PersonalDataFragment implements this and passes the chosen country to its adapter.
 */
interface CountryPickListener {

    fun onCountrySelected(country: Country2)

}
