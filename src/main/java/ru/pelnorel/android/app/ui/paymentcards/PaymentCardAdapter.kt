/*
 * Adapter for the payment card list. Every row, whatever its view type, gets a
 * PaymentCardViewHolder wired to the shared delete listener. updateItems replaces the list and
 * applies a computed diff.
 */
package ru.pelnorel.android.app.ui.paymentcards

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.d.a.a_2
import com.d.a.b_2
import com.d.a.c_2

class PaymentCardAdapter(
    items: List<a_2>,
    private val cardClickListener: CardDeleteListener
) : b_2(items) {
    override fun a(view: View, type: Int): c_2<*> {
        return createViewHolder(view, type)
    }

    private fun createViewHolder(view: View, type: Int): c_2<*> {
        return PaymentCardViewHolder(view, cardClickListener)
    }

    fun updateItems(newPaymentCardItems: List<a_2>) {
        // The diff must read the current list before the next lines replace it, or it would
        // compare the new list with itself.
        val productDiffCallback = PaymentCardDiffCallback(this.a, newPaymentCardItems)
        val productDiffResult = DiffUtil.calculateDiff(productDiffCallback)
        a = newPaymentCardItems
        productDiffResult.dispatchUpdatesTo(this)
    }
}
