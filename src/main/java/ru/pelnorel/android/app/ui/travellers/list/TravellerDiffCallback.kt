/*
 * Lets DiffUtil compare two traveller lists, treating two persons as the same when name, surname
 * and birthday all match. Because areContentsTheSame repeats that check, a change to any other
 * Person field is not reported, so that row is not rebound.
 */
package ru.pelnorel.android.app.ui.travellers.list

import androidx.recyclerview.widget.DiffUtil
import ru.pelnorel.android.app.entity.Person

class TravellerDiffCallback(
    private val oldItems: List<Person>,
    private val newItems: List<Person>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].name == newItems[newItemPosition].name &&
                oldItems[oldItemPosition].surname == newItems[newItemPosition].surname &&
                oldItems[oldItemPosition].birthday == newItems[newItemPosition].birthday
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
