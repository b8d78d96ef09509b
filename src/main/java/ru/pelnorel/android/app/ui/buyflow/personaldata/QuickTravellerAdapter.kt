/*
 * Keeps a list of QuickTraveller rows and turns selection events into flag changes on the items
 * themselves, which QuickTravellerViewHolder reads when it binds. updateItems diffs the current
 * list against the new one with QuickTravellerDiffCallback, then swaps it in and dispatches the
 * changes. selectItem and deselectItem change matching rows and refresh only those positions.
 * selectAll and deselectAll set checked on every row and rebind the whole list.
 */
package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import com.d.a.b_2 as BaseItemAdapter
import com.d.a.c_2 as ItemViewHolder
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTraveller

/**
 * Every item must be a QuickTraveller, because the select methods cast without checking.
 */
class QuickTravellerAdapter(
    items: List<a_2>,
    private val clickListener: QuickTravellerListener
) : BaseItemAdapter(items) {

    /**
     * Guards selectAll and deselectAll so that repeat calls do nothing. It starts false, so a
     * deselectAll before any selectAll is a no-op, and updateItems leaves it unchanged.
     */
    private var allSelected = false

    override fun a(view: View, viewType: Int): ItemViewHolder<*> =
        createQuickTravellerViewHolder(view, viewType)

    fun createQuickTravellerViewHolder(view: View, viewType: Int) =
        QuickTravellerViewHolder(
            view,
            clickListener
        )

    fun updateItems(newItems: List<QuickTraveller>) {
        // The diff has to be computed against a before the swap below; swapping first would
        // compare the new list with itself.
        val diffResult = DiffUtil.calculateDiff(QuickTravellerDiffCallback(a, newItems))
        a = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Mutates matching items in place. Setting expanded makes their next bind run the
     * transition once. Every item with that id is updated.
     */
    fun selectItem(selectedId: String) {
        for ((index, item) in a.withIndex()) {
            (item as QuickTraveller).let {
                if (it.id == selectedId) {
                    it.checked = false
                    it.selected = true
                    it.expanded = true
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun deselectItem(removedId: String) {
        for ((index, item) in a.withIndex()) {
            (item as QuickTraveller).let {
                if (it.id == removedId) {
                    it.checked = false
                    it.selected = false
                    // expanded makes the next bind animate the badge back to its normal look
                    // instead of jumping there.
                    it.expanded = true
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun selectAll() {
        if (!allSelected) {
            allSelected = true
            for (item in a) {
                (item as QuickTraveller).checked = true
            }
            notifyDataSetChanged()
        }
    }

    fun deselectAll() {
        if (allSelected) {
            allSelected = false
            for (item in a) {
                (item as QuickTraveller).checked = false
            }
            notifyDataSetChanged()
        }
    }
}
