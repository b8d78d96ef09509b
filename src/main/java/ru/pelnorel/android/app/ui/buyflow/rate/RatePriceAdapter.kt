/*
 * The override a builds a RatePriceViewHolder for each row view, all sharing one listener.
 * updateItems replaces the list wholesale and asks for every row to be redrawn.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.view.View

import com.d.a.b_2 as BaseItemAdapter

class RatePriceAdapter(
    items: List<RatePriceModel>,
    private val onRatePriceClickListener: RatePriceClickListener
) : BaseItemAdapter(items) {

    override fun a(view: View, viewType: Int): RatePriceViewHolder {
        return RatePriceViewHolder(view, onRatePriceClickListener)
    }

    fun updateItems(newItems: List<RatePriceModel>) {
        a = newItems
        notifyDataSetChanged()
    }

}
