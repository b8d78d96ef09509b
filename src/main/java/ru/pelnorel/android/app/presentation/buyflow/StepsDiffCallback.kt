package ru.pelnorel.android.app.presentation.buyflow

import androidx.recyclerview.widget.DiffUtil

class StepsDiffCallback(
    private val oldItems: List<StepNameModel>,
    private val newItems: List<StepNameModel>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * Item identity compares title and isLast; contents also compare isCurrent, so a change
     * only in isCurrent is dispatched as a content update.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].title == newItems[newItemPosition].title &&
            oldItems[oldItemPosition].isLast == newItems[newItemPosition].isLast

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].title == newItems[newItemPosition].title &&
            oldItems[oldItemPosition].isLast == newItems[newItemPosition].isLast &&
            oldItems[oldItemPosition].isCurrent == newItems[newItemPosition].isCurrent
}
