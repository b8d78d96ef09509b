package ru.pelnorel.android.app.ui.buyflow.country

import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryHeader
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class CountryDiffCallback(
    private val oldItems: List<a_2>,
    private val newItems: List<a_2>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Both a() and the country name, or the header letter, must match. Items of any other type
     * never count as the same. The casts assume newItem has the old item's type.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return with(oldItems[oldItemPosition]) {
            val newItem = newItems[newItemPosition]
            a() == newItem.a() && when (this) {
                is CountryUiModel -> country.name == (newItem as CountryUiModel).country.name
                is CountryHeader -> letter == (newItem as CountryHeader).letter
                else -> false
            }
        }
    }

    /**
     * A matched header never needs a rebind. A country rebinds when its model is another instance
     * (a list loaded again), so that a row always hands the presenter the model the presenter holds.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when (oldItem) {
            is CountryHeader -> true
            is CountryUiModel -> oldItem === newItem
            else -> false
        }
    }
}
