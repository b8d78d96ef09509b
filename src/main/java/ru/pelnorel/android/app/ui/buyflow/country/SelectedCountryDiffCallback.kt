/*
 * Tells DiffUtil how two snapshots of CountryUiModel lists differ: rows match by country id, and a
 * matched row is redrawn only when its name or selection flag changed.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import androidx.recyclerview.widget.DiffUtil

import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class SelectedCountryDiffCallback(
    private val oldItems: List<CountryUiModel>,
    private val newItems: List<CountryUiModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].country.id == newItems[newItemPosition].country.id
    }

    /**
     * Other fields are ignored. For example, an item whose isSelected flips from false to true,
     * with the same id and name, is rebound in place rather than removed and reinserted.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].country.name == newItems[newItemPosition].country.name &&
            oldItems[oldItemPosition].isSelected == newItems[newItemPosition].isSelected
    }

}
