/*
 * Tells DiffUtil how to match payment card rows between the old and new lists, so that only
 * changed rows are moved or rebound.
 */
package ru.pelnorel.android.app.ui.paymentcards

import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import ru.pelnorel.android.app.presentation.paymentcards.PaymentCardItem

class PaymentCardDiffCallback(
    private val oldItems: List<a_2>,
    private val newItems: List<a_2>
) : DiffUtil.Callback() {


    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Rows count as the same only when a() matches and both items are PaymentCardItem with
        // equal id; a pair with any other item type never matches, so DiffUtil treats it as a
        // removal plus an insertion.
        return oldItem.a() == newItem.a() &&
                (
                        oldItem is PaymentCardItem &&
                                newItem is PaymentCardItem &&
                                oldItem.id == newItem.id)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Compares only expDate, endsWith and cardType, which are the fields the view holder
        // displays; the id was already matched in areItemsTheSame.
        return oldItem is PaymentCardItem &&
                newItem is PaymentCardItem &&
                oldItem.expDate == newItem.expDate &&
                oldItem.endsWith == newItem.endsWith &&
                oldItem.cardType == newItem.cardType
    }
}
