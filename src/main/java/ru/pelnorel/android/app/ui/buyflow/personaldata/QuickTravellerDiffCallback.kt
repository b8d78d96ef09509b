package ru.pelnorel.android.app.ui.buyflow.personaldata

import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller

class QuickTravellerDiffCallback(
    private val oldItems: List<a_2>,
    private val newItems: List<a_2>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Items match only when both are QuickTraveller with the same layout and id. Any other
        // pair is treated as a removal plus an insertion.
        return (oldItem.a() == newItem.a()) && (oldItem is QuickTraveller && newItem is QuickTraveller) && oldItem.id == newItem.id
    }

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Only the names and birthday count as content. Selection and disabled flags reach the
        // list through the adapter's notify calls instead.
        return (oldItem is QuickTraveller && newItem is QuickTraveller) && (oldItem.surname == newItem.surname) && (oldItem.name == newItem.name) && (oldItem.birthday == newItem.birthday)
    }
}
