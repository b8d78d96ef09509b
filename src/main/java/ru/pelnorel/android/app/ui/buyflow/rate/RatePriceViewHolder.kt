/*
 * Shows a rate-price title, styled by whether it is selected, and reports taps by id without
 * changing isSelected itself. For the selected row it posts the report of title width, row x plus
 * start padding, and position, so these are read later on the UI thread rather than during
 * binding.
 */
package ru.pelnorel.android.app.ui.buyflow.rate

import android.view.View
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.d.a.c_2 as BaseViewHolder

import ru.pelnorel.android.app.R

class RatePriceViewHolder(
    view: View,
    private val onRatePriceClickListener: RatePriceClickListener
) : BaseViewHolder<RatePriceModel>(view) {

    private val titleView: TextView = itemView.findViewById(R.id.ratePrice)

    override fun a(item: RatePriceModel) {
        titleView.text = item.title
        val style = if (item.isSelected) R.style.RateTitle_Selected else R.style.RateTitle
        TextViewCompat.setTextAppearance(titleView, style)
        if (item.isSelected) itemView.post {
            onRatePriceClickListener.onRatePriceLaidOut(titleView.width, itemView.x + itemView.paddingStart, adapterPosition)
        }
        itemView.setOnClickListener { onRatePriceClickListener.onRatePriceSelected(item.id) }
    }

}
