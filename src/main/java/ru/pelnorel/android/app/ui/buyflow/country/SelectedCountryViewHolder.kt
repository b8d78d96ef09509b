/*
 * Holds one selected-country row: the name TextView is looked up once, and each bind writes the
 * country name and attaches a click handler for that item.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class SelectedCountryViewHolder(
    view: View,
    private val countryClickListener: CountryClickListener
) : RecyclerView.ViewHolder(view) {

    private val countryName = itemView.findViewById<TextView>(R.id.countryName)

    fun bind(country: CountryUiModel) {
        countryName.text = country.country.name
        // The lambda captures this bind's model, so rebinding a recycled view replaces the handler
        // and a click never reports the previous item.
        itemView.setOnClickListener { countryClickListener.onCountryClicked(country) }
    }

}
