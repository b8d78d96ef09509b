package ru.pelnorel.android.app.presentation.buyflow

import androidx.recyclerview.widget.DiffUtil

class StepsDiffCallback(
    private val oldItems: List<StepNameModel>,
    private val newItems: List<StepNameModel>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * Both checks compare only title and isLast. A change only in isCurrent is therefore
     * dispatched as no update at all.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].title == newItems[newItemPosition].title &&
            oldItems[oldItemPosition].isLast == newItems[newItemPosition].isLast

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].title == newItems[newItemPosition].title &&
            oldItems[oldItemPosition].isLast == newItems[newItemPosition].isLast
}
