/*
 * Shows a list of CountryUiModel items in a RecyclerView with one row layout, binding each to a
 * SelectedCountryViewHolder that reports clicks to the shared CountryClickListener. New lists come
 * in through updateItems, which diffs them against the current list with
 * SelectedCountryDiffCallback, so only rows that changed are redrawn.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class SelectedCountryAdapter(
    private var selectedCountries: List<CountryUiModel>,
    private val countryClickListener: CountryClickListener
) : RecyclerView.Adapter<SelectedCountryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCountryViewHolder {
        // The view type is the layout resource id returned by getItemViewType, so it can be
        // inflated directly.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return SelectedCountryViewHolder(itemView, countryClickListener)
    }

    override fun onBindViewHolder(holder: SelectedCountryViewHolder, position: Int) {
        holder.bind(selectedCountries[position])
    }

    override fun getItemViewType(position: Int): Int = R.layout.i_selected_country

    override fun getItemCount(): Int = selectedCountries.size

    fun updateItems(newSelectedItems: List<CountryUiModel>) {
        val diffCallback = SelectedCountryDiffCallback(selectedCountries, newSelectedItems)
        // The diff is computed while the field still holds the old list, and the new list is
        // stored before dispatching, because the dispatched notifications make RecyclerView call
        // onBindViewHolder, which reads the field.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // toMutableList stores a copy, so later changes to the caller's list do not reach the
        // adapter without a new updateItems call.
        selectedCountries = newSelectedItems.toMutableList()
        diffResult.dispatchUpdatesTo(this)
    }
}
