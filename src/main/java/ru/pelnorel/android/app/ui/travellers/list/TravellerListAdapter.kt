/*
 * Holds its own list of travellers for a RecyclerView and passes each row the single listener
 * supplied by the host, so delete and tap events reach it. updateItems diffs the current list
 * against the new one before replacing it, then dispatches only the changes, so rows animate
 * instead of the whole list redrawing.
 */
package ru.pelnorel.android.app.ui.travellers.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.entity.Person
import ru.pelnorel.android.app.system.inflate

class TravellerListAdapter(private val onTravellerInteractionListener: TravellerInteractionListener) :
    RecyclerView.Adapter<TravellerViewHolder>() {

    private val items = arrayListOf<Person>()

    override fun onBindViewHolder(holder: TravellerViewHolder, position: Int) {
        holder.bind(getItem(position), onTravellerInteractionListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravellerViewHolder =
        TravellerViewHolder(parent.inflate(R.layout.i_traveller))

    override fun getItemCount(): Int = items.size

    private fun getItem(position: Int): Person = items[position]

    fun updateItems(newCountryItems: List<Person>) {
        // The diff has to be computed before clear, because the callback receives this same items
        // list, not a copy; clearing first would make the old list look empty.
        val diffResult = DiffUtil.calculateDiff(TravellerDiffCallback(items, newCountryItems))
        items.clear()
        items.addAll(newCountryItems)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * TravellersListFragment implements this and forwards both events to its presenter.
     */
    interface TravellerInteractionListener {

        fun onDeleteClick(person: Person)

        fun onTravellerClick(person: Person)
    }
}
