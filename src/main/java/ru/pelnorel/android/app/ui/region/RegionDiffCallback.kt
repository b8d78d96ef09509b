/*
 * Compares old and new region lists for DiffUtil. Rows count as the same when their a() values are
 * equal, and contents are compared by equality. A changed region row carries its new selection
 * state as the payload.
 */
package ru.pelnorel.android.app.ui.region

import androidx.recyclerview.widget.DiffUtil
import ru.pelnorel.android.app.presentation.region.RegionItem

class RegionDiffCallback(
        private val oldItems: List<com.d.a.a_2>,
        private val newItems: List<com.d.a.a_2>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].a() == newItems[newItemPosition].a()

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]

    /**
     * DiffUtil asks for a payload only for matching rows whose contents differ. A null payload
     * leaves the adapter with empty payloads, which means a full bind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            computeChangePayload(oldItemPosition, newItemPosition)

    // For the same region only the new selection state is passed as payload; the information header gets none
    private fun computeChangePayload(oldItemPosition: Int, newItemPosition: Int): Boolean? =
            if (newItems[newItemPosition] is RegionItem && (oldItems[oldItemPosition] as? RegionItem)?.name == (newItems[newItemPosition] as RegionItem).name) {
                (newItems[newItemPosition] as RegionItem).isSelected
            } else {
                null
            }
}
