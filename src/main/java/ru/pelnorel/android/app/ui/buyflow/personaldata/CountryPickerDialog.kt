/*
 * Shows an alert list of the regions supported by libphonenumber, each labelled with its country
 * name and calling code, and hands the chosen one back to the target fragment as a PhoneCountry.
 * The labels are also the lookup keys from the tapped row back to the region code.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.i18n.phonenumbers.PhoneNumberUtil
import moxy.MvpAppCompatDialogFragment
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.PhoneCountry
import ru.pelnorel.android.app.extensions.getCallingCode
import java.util.Locale

class CountryPickerDialog : MvpAppCompatDialogFragment() {

    private val phoneUtil = PhoneNumberUtil.getInstance()
    /**
     * Keys are the display name in the default locale plus " +" and the calling code. If two
     * regions give the same label, toMap keeps only the last one.
     */
    private val countryRegions: Map<String, String> = phoneUtil.supportedRegions.map {
        Locale("", it).displayCountry + " +${phoneUtil.getCallingCode(it)}" to it
    }.toMap()
    /**
     * Sorted alphabetically; the list index passed to onCountrySelected points into this same
     * array.
     */
    private val countryNames = countryRegions.keys.toList().sorted().toTypedArray()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .apply {
                setTitle(getString(R.string.data_choose_country_title))
                setItems(countryNames, ::onCountrySelected)
            }
            .create()
    }

    private fun onCountrySelected(dialog: DialogInterface, which: Int) {
        val countryName = countryNames[which]
        // Rebuilds the region from the label. The target fragment must implement
        // CountryPickListener, or the cast below throws.
        val country = PhoneCountry(
            countryRegions[countryName]!!,
            phoneUtil.getCallingCode(countryRegions[countryName]!!),
            countryName
        )
        (targetFragment as CountryPickListener).onCountrySelected(country)
    }
}
