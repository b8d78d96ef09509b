package ru.pelnorel.android.app.ui.buyflow.personaldata

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.AgeGroupItem
import com.d.a.BaseItemAdapter
import com.d.a.ItemViewHolder
import ru.pelnorel.android.app.presentation.buyflow.personaldata.QuickTravellerItem

/**
 * Every item must be a QuickTravellerItem, because the select methods cast without checking.
 */
class QuickTravellerAdapter(
    items: List<AgeGroupItem>,
    private val clickListener: QuickTravellerListener
) : BaseItemAdapter(items) {

    private var allSelected = false

    override fun createViewHolder(view: View, viewType: Int): ItemViewHolder<*> =
        createQuickTravellerViewHolder(view, viewType)

    fun createQuickTravellerViewHolder(view: View, viewType: Int) =
        QuickTravellerViewHolder(
            view,
            clickListener
        )

    /**
     * The diff is computed against the old list before items is replaced, and is then dispatched
     * to the adapter.
     */
    fun updateItems(newItems: List<QuickTravellerItem>) {
        val diffResult = DiffUtil.calculateDiff(QuickTravellerDiffCallback(items, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Mutates matching items in place. Setting shouldAnimate makes their next bind run the
     * transition once. Every item with that id is updated.
     */
    fun selectItem(selectedId: String) {
        for ((index, item) in items.withIndex()) {
            (item as QuickTravellerItem).let {
                if (it.id == selectedId) {
                    it.isDisabled = false
                    it.isSelected = true
                    it.shouldAnimate = true
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun deselectItem(removedId: String) {
        for ((index, item) in items.withIndex()) {
            (item as QuickTravellerItem).let {
                if (it.id == removedId) {
                    it.isDisabled = false
                    it.isSelected = false
                    it.shouldAnimate = true
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * The allSelected guard makes repeated calls no-ops and avoids a full rebind. Every row
     * changes, hence notifyDataSetChanged.
     */
    fun selectAll() {
        if (!allSelected) {
            allSelected = true
            for (item in items) {
                (item as QuickTravellerItem).isDisabled = true
            }
            notifyDataSetChanged()
        }
    }

    fun deselectAll() {
        if (allSelected) {
            allSelected = false
            for (item in items) {
                (item as QuickTravellerItem).isDisabled = false
            }
            notifyDataSetChanged()
        }
    }
}
