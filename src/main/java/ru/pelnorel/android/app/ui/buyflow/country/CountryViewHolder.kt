/*
 * Binds one country row: its name, and a flag image. The image shows a selected tick when the
 * country is chosen; otherwise it shows the flag that Glide loads from the country code, with a
 * placeholder while it loads. A tap flips the image at once and then reports the country to the
 * listener.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.GlideAccessor
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class CountryViewHolder(
    view: View,
    private val clickListener: CountryClickListener
) : c_2<CountryUiModel>(view) {
    override fun a(item: CountryUiModel) {
        itemView.findViewById<TextView>(R.id.countryName).text = item.country.name
        // The image flips before the listener runs, so the row shows its new state without waiting
        // for the list to update; tapping an unselected row shows the tick right away.
        itemView.setOnClickListener {
            updateFlag(!item.isSelected, item.country.code)
            clickListener.onCountryClicked(item)
        }

        updateFlag(item.isSelected, item.country.code)
    }

    private fun updateFlag(isSelected: Boolean, code: String) {
        if (isSelected) {
            showSelectedFlag()
        } else {
            showFlagPlaceholder(code)
        }
    }

    private fun showSelectedFlag() {
        // Clears any request still attached to the image view before the tick is loaded into it.
        GlideAccessor.with(itemView)
            .clear(itemView.findViewById<ImageView>(R.id.countryFlag))

        GlideAccessor.with(itemView)
            .load(R.drawable.ic_country_selected)
            .fitCenter()
            .into(itemView.findViewById<ImageView>(R.id.countryFlag))
    }

    private fun showFlagPlaceholder(code: String) {
        GlideAccessor.with(itemView)
            .load(code)
            .placeholder(R.drawable.bg_country_placeholder)
            .into(itemView.findViewById<ImageView>(R.id.countryFlag))
    }
}
