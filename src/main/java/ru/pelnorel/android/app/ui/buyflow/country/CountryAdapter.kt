/*
 * Feeds the country list. The view-type switch picks a holder for country rows and another for
 * letter headers. updateItems swaps in a new list through a DiffUtil diff, and refreshItem rebinds
 * single countries in place.
 */
package ru.pelnorel.android.app.ui.buyflow.country

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.presentation.buyflow.choosecountry.CountryUiModel

class CountryAdapter(
    items: List<a_2>,
    private val clickListener: CountryClickListener
) : b_2(items) {
    /**
     * Any view type other than the country row layout gets a letter header holder.
     */
    override fun a(view: View, viewType: Int): c_2<out a_2> = when (viewType) {
        R.layout.i_country -> CountryViewHolder(
            view,
            clickListener
        )
        else -> LetterViewHolder(view)
    }

    fun updateItems(newCountryItems: List<a_2>) {
        // The diff is computed against the old value before a is replaced, and the notifications
        // go out only after the replacement.
        val oldItems = a
        val diffResult = DiffUtil.calculateDiff(CountryDiffCallback(oldItems, newCountryItems))
        a = newCountryItems
        diffResult.dispatchUpdatesTo(this)
    }

    fun refreshItem(country: CountryUiModel) {
        // Matches by country id, so every row carrying that id is rebound.
        a
            .forEachIndexed { index, item ->
                if (item is CountryUiModel && item.country.id == country.country.id) {
                    notifyItemChanged(index)
                }
            }
    }
}
