package ru.pelnorel.android.app.ui.buyflow.rate

import android.view.View

import com.recycler.adapter.BaseItemAdapter

class RatePriceAdapter(
    items: MutableList<RatePriceModel>,
    private val onRatePriceClickListener: RatePriceClickListener
) : BaseItemAdapter<RatePriceModel>(items) {

    override fun createViewHolder(view: View, viewType: Int): RatePriceViewHolder {
        return RatePriceViewHolder(view, onRatePriceClickListener)
    }

    /**
     * Replaces the whole list and redraws every row. The old list isn't compared with the new one.
     */
    fun updateItems(newItems: MutableList<RatePriceModel>) {
        items = newItems
        notifyDataSetChanged()
    }

}
