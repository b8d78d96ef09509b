/*
 * Callback that delivers a phone country picked by the user to its implementer.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import ru.pelnorel.android.app.entity.PhoneCountry

interface CountryPickListener {

    fun onCountrySelected(country: PhoneCountry)

}
